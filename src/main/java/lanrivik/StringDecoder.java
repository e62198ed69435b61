package lanrivik;

/**
 * Constants read by the connection, the game view and the game screen: resource keys, log texts, sound keys and names.
 */
public final class StringDecoder {

	private StringDecoder() {
	}

	public static final String aC = "computeResourceCrc";
	public static final String aH = "regalo.todos.secreto";
	public static final String alreadyConnectedMsg = "Already conectado: ";
	public static final String ar = "U";
	public static final String authErrorLogMsg = "Autenticaci\u00f3n error registro: ";
	public static final String authFailedMsg = "auth.failed.msg";
	public static final String aY = ",";
	public static final String b = "";
	public static final String charsetPrefix = "U";
	public static final String checksumName = "computeResourceCrc";
	public static final String connectedPortLogPrefix = "Conectado port registro: ";
	public static final String connectedSocketLogPrefix = "Conectado socket registro: ";
	public static final String connectFailedLogPrefix = "Conectar fall\u00f3 registro: ";
	public static final String connectingLogPrefix = "Conectando registro: ";
	public static final String destroyFailedLogMsg = "Destroy fall\u00f3 registro: ";
	public static final String digestAlgorithm = "SHA-1";
	public static final String disconnectedLogMsg = "Desconectado registro: ";
	public static final String dk = "[]";
	public static final String dp = "regalo.todos.nota";
	public static final String e = "regalo.costo";
	public static final String eK = "regalo.mensaje";
	public static final String er = "wrap";
	public static final String fd = "juego.encabezado";
	public static final String G = "juego.terminado";
	public static final String gF = "juego.sancion.ausencia";
	public static final String gg = "[grow,fill]";
	public static final String gW = "juego.jugador.sale";
	public static final String gx = "enter";
	public static final String handshakeLog = "Handshake registro: ";
	public static final String handshakeTimeoutMsg = "Handshake tiempo agotado: ";
	public static final String hZ = "regalo.propio";
	public static final String iconKey0 = "0.png";
	public static final String iconKey1 = "1.png";
	public static final String iconKey2 = "2.png";
	public static final String iconKey3 = "3.png";
	public static final String iconKey4 = "4.png";
	public static final String iconKey5 = "5.png";
	public static final String iconKey6 = "6.png";
	public static final String iX = "juego.revancha.rechazada";
	public static final String jM = "start";
	public static final String jp = "juego.revancha.fallo";
	public static final String jQ = ".png";
	public static final String jW = "\n";
	public static final String kC = "] ";
	public static final String kJ = "";
	public static final String lo = "wrap";
	public static final String loginFailedLogMsg = "Entrar fall\u00f3 registro: ";
	public static final String mw = ": ";
	public static final String mz = "regalo.otro";
	public static final String nc = "regalo.recibido";
	public static final String nF = "regalo.mensaje";
	public static final String notConnectedMsg = "not.connected.msg";
	public static final String notRegisteredMsg = "No registered: ";
	public static final String p = ". ";
	public static final String pc = "regalo.todos.costo";
	public static final String pl = "juego.revancha.aceptada";
	public static final String rE = "regalo.pagado";
	public static final String resourceSeparator = ".";
	public static final String resourceStem = "class";
	public static final String resourceSuffix = "";
	public static final String roomKeyPrefix = "sala.";
	public static final String rq = "";
	public static final String rS = "regalo.mensaje";
	public static final String rV = ".";
	public static final String sB = "juego.titulo";
	public static final String scrollFailedLogMsg = "Desplazar fall\u00f3 registro: ";
	public static final String sd = "class";
	public static final String separator = ",";
	public static final String sl = "juego.jugador.vuelve";
	public static final String socketThreadName = "conector";
	public static final String tD = "Label.font";
	public static final String threadName = "conexion";
	public static final String timeoutLogMsg = "Tiempo agotado registro: ";
	public static final String timeoutMsg = "Tiempo agotado: ";
	public static final String tryingPortLogPrefix = "Trying port registro: ";
	public static final String tV = "regalo.gratis";
	public static final String ub = "juego.abandonar.confirmar";
	public static final String unknownPacketMsg = "Desconocido packet: ";
	public static final String vA = "juego.usuario.entra";
	public static final String vD = "";
	public static final String vd = "juego.revancha.apuesta";
	public static final String vh = "regalo.secreto";
	public static final String we = "regalo.mensaje";
	public static final String wN = "wrap";
	public static final String wO = "insets 5, fillx";
	public static final String wW = "juego.revancha.pedida";
	public static final String ww = "regalo.todos";
	public static final String wZ = "regalo.enviado";
	public static final String xv = "[img:";
	public static final String yo = "juego.usuario.sale";
	public static final String zE = "imagenes/regalos/";
	public static final String zh = "alert";
}
