package lanrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/** The lobby chat is saved to a file through the transcript's popup menu and the save dialog. */
public class SaveChatTest {

    @Test
    public void guardarChatWritesTheTranscriptToTheFileChosenInTheDialog() throws Exception {
        int port = Programs.startServer();
        Programs.startTablero(port, "ana", "ana1");
        Programs.awaitLobby();
        Programs.waitFor("the lobby chat", new Callable<Boolean>() {
            public Boolean call() {
                return ClientMain.mainWindow.gameView.clubPanel.chatRoomPanel.chatRoom != null;
            }
        });
        final ChatInputPanel chat = ClientMain.mainWindow.gameView.clubPanel.chatRoomPanel;
        final ChatPane transcript = (ChatPane) Programs.field(ChatInputPanel.class, chat,
                "transcriptView");
        for (final String line : new String[] { "hola a todos", "segunda linea" }) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        ((JTextField) Programs.field(ChatInputPanel.class, chat, "inputField"))
                                .setText(line);
                        ((JButton) Programs.field(ChatInputPanel.class, chat, "sendButton"))
                                .doClick();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
        Programs.waitFor("both lines in the pane", new Callable<Boolean>() {
            public Boolean call() {
                return transcript.getText().contains("ana] segunda linea");
            }
        });

        // the popup on the transcript, its "Guardar chat" item clicked as the menu UI does it
        final JMenuItem[] save = new JMenuItem[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                PopupMenus.defaultMenu.show(transcript.textPane, 20, 20);
                for (java.awt.Component c : PopupMenus.defaultMenu.getComponents())
                    if (c instanceof JMenuItem && "Guardar chat".equals(((JMenuItem) c).getText()))
                        save[0] = (JMenuItem) c;
            }
        });
        assertTrue("Guardar chat enabled", save[0] != null && save[0].isEnabled());
        // the dialog is modal: click from a later event so this thread can go on
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MenuSelectionManager.defaultManager().clearSelectedPath();
                save[0].doClick(0);
            }
        });
        Programs.waitFor("the save dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object dialog = Programs.field(ChatInputPanel.class, null, "saveDialog");
                return dialog != null && ((JFileChooser) Programs.field(SaveFileDialog.class,
                        dialog, "chooser")).isShowing();
            }
        });
        final JFileChooser chooser = (JFileChooser) Programs.field(SaveFileDialog.class,
                Programs.field(ChatInputPanel.class, null, "saveDialog"), "chooser");
        final File file = File.createTempFile("chat", ".txt");
        file.delete();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        Programs.waitFor("the saved file", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return file.length() > 0 && !chooser.isShowing();
            }
        });
        assertEquals("ana] hola a todos\nana] segunda linea",
                new String(Files.readAllBytes(file.toPath())).trim());
        file.delete();
    }
}
