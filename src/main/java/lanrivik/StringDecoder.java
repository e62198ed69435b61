package lanrivik;

/**
 * Constants read by the connection, the game view and the game screen: resource keys, log texts, sound keys and names.
 */
public final class StringDecoder {

	private StringDecoder() {
	}

	public static final String chainedChecksumMethodName = "computeResourceCrc";
	public static final String secretGiftToAllKey = "regalo.todos.secreto";
	public static final String alreadyConnectedMsg = "Already conectado: ";
	public static final String utfCharsetPrefix = "U";
	public static final String authErrorLogMsg = "Autenticaci\u00f3n error registro: ";
	public static final String authFailedMsg = "auth.failed.msg";
	public static final String classListSeparator = ",";
	public static final String empty = "";
	public static final String charsetPrefix = "U";
	public static final String checksumName = "computeResourceCrc";
	public static final String connectedPortLogPrefix = "Conectado port registro: ";
	public static final String connectedSocketLogPrefix = "Conectado socket registro: ";
	public static final String connectFailedLogPrefix = "Conectar fall\u00f3 registro: ";
	public static final String connectingLogPrefix = "Conectando registro: ";
	public static final String destroyFailedLogMsg = "Destroy fall\u00f3 registro: ";
	public static final String digestAlgorithm = "SHA-1";
	public static final String disconnectedLogMsg = "Desconectado registro: ";
	public static final String panelRowConstraints = "[]";
	public static final String giftToAllNoteKey = "regalo.todos.nota";
	public static final String giftTargetKey = "regalo.costo";
	public static final String giftToAllMessageLabelKey = "regalo.mensaje";
	public static final String topComponentConstraints = "wrap";
	public static final String gameHeaderTitleKey = "juego.encabezado";
	public static final String gameOverKey = "juego.terminado";
	public static final String awaySanctionKey = "juego.sancion.ausencia";
	public static final String panelColumnConstraints = "[grow,fill]";
	public static final String playerLeftKey = "juego.jugador.sale";
	public static final String userEnteredSoundKey = "enter";
	public static final String handshakeLog = "Handshake registro: ";
	public static final String handshakeTimeoutMsg = "Handshake tiempo agotado: ";
	public static final String ownGiftKey = "regalo.propio";
	public static final String iconKey0 = "0.png";
	public static final String iconKey1 = "1.png";
	public static final String iconKey2 = "2.png";
	public static final String iconKey3 = "3.png";
	public static final String iconKey4 = "4.png";
	public static final String iconKey5 = "5.png";
	public static final String iconKey6 = "6.png";
	public static final String rematchRejectedKey = "juego.revancha.rechazada";
	public static final String gameStartSoundKey = "start";
	public static final String rematchFailedKey = "juego.revancha.fallo";
	public static final String giftImageExtension = ".png";
	public static final String newline = "\n";
	public static final String imageTagEnd = "] ";
	public static final String nicknamePrefix = "";
	public static final String headerCellConstraints = "wrap";
	public static final String loginFailedLogMsg = "Entrar fall\u00f3 registro: ";
	public static final String labelSeparator = ": ";
	public static final String giftFromPlayerKey = "regalo.otro";
	public static final String giftReceivedKey = "regalo.recibido";
	public static final String receivedGiftMessageLabelKey = "regalo.mensaje";
	public static final String notConnectedMsg = "not.connected.msg";
	public static final String notRegisteredMsg = "No registered: ";
	public static final String sentenceSeparator = ". ";
	public static final String giftToAllCostKey = "regalo.todos.costo";
	public static final String rematchAcceptedKey = "juego.revancha.aceptada";
	public static final String paidGiftKey = "regalo.pagado";
	public static final String resourceSeparator = ".";
	public static final String resourceStem = "class";
	public static final String resourceSuffix = "";
	public static final String roomKeyPrefix = "sala.";
	public static final String giftToAllMessageSuffix = "";
	public static final String giftMessageLabelKey = "regalo.mensaje";
	public static final String classFileDot = ".";
	public static final String gameTitleLabelKey = "juego.titulo";
	public static final String scrollFailedLogMsg = "Desplazar fall\u00f3 registro: ";
	public static final String classFileExtension = "class";
	public static final String separator = ",";
	public static final String playerReturnedKey = "juego.jugador.vuelve";
	public static final String socketThreadName = "conector";
	public static final String labelFontKey = "Label.font";
	public static final String threadName = "conexion";
	public static final String timeoutLogMsg = "Tiempo agotado registro: ";
	public static final String timeoutMsg = "Tiempo agotado: ";
	public static final String tryingPortLogPrefix = "Trying port registro: ";
	public static final String freeGiftKey = "regalo.gratis";
	public static final String leaveGameConfirmKey = "juego.abandonar.confirmar";
	public static final String unknownPacketMsg = "Desconocido packet: ";
	public static final String userEnteredKey = "juego.usuario.entra";
	public static final String classFileSuffix = "";
	public static final String rematchStakeKey = "juego.revancha.apuesta";
	public static final String secretGiftKey = "regalo.secreto";
	public static final String sentGiftMessageLabelKey = "regalo.mensaje";
	public static final String contentPanelConstraints = "wrap";
	public static final String panelLayoutConstraints = "insets 5, fillx";
	public static final String rematchRequestedKey = "juego.revancha.pedida";
	public static final String giftToAllKey = "regalo.todos";
	public static final String giftSentKey = "regalo.enviado";
	public static final String imageTagStart = "[img:";
	public static final String userLeftKey = "juego.usuario.sale";
	public static final String giftImageFolder = "imagenes/regalos/";
	public static final String alertSoundKey = "alert";
}
