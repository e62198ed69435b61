/*
 * A black, monospaced text pane backed by a ConsoleDocument. Subclasses receive each completed
 * input line through appendLine, and append writes normal or error output above the input.
 */
package lanrivik;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;

public abstract class ConsolePane extends JTextPane
{
    private ConsoleDocument document;

    public ConsolePane()
    {
        document = new ConsoleDocument(this);
        setStyledDocument(document);
        setFont(new Font("Monospaced", Font.PLAIN, 12));
        setCaretColor(Color.WHITE);
        setBackground(Color.BLACK);
        // Substance 5 paints a set background only at full colorization.
        putClientProperty("substancelaf.colorizationFactor", Double.valueOf(1.0));
    }
    /**
     * Called by the document once per newline entered, with the whole line minus its newline.
     */
    public abstract void appendLine(String s);
    public final void append(String s, boolean error)
    {
        try
        {
            // Any exception from the document is discarded, so append never throws.
            document.appendText(s, error);
        }
        catch(Exception exception) { }
    }
}
