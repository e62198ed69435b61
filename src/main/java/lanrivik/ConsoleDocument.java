/*
 * A styled document for a console, in which text before inputStart is locked output and text after
 * it is editable input. appendText writes program output at that boundary in white or red and
 * moves the boundary forward. Typed or pasted input goes through insertString and is shown light
 * gray. Each newline in it closes the current line and locks it. Once all characters are inserted,
 * the owning pane's appendLine receives each closed line, and remove refuses to touch locked text.
 */
package lanrivik;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class ConsoleDocument extends DefaultStyledDocument
{
    /**
     * Boundary between locked output and editable input, moved forward by appendText and by each
     * newline entered.
     */
    private int inputStart;
    private SimpleAttributeSet textStyle;
    private SimpleAttributeSet errorStyle;
    private SimpleAttributeSet infoStyle;
    private ConsolePane console;

    public ConsoleDocument(ConsolePane consolepane)
    {
        textStyle = new SimpleAttributeSet();
        errorStyle = new SimpleAttributeSet();
        infoStyle = new SimpleAttributeSet();
        console = consolepane;
        StyleConstants.setForeground(infoStyle, Color.LIGHT_GRAY);
        StyleConstants.setForeground(textStyle, Color.WHITE);
        StyleConstants.setForeground(errorStyle, Color.RED);
    }
    @Override
    public final void insertString(int offset, String s, AttributeSet attributes)
            throws BadLocationException
    {
        // Inserts into the locked region fail; for example, a paste at offset 3 when inputStart is
        // 10 throws.
        if(offset < inputStart)
            throw new BadLocationException(s, offset);
        List commands = new ArrayList();
        StringBuffer sb = new StringBuffer();
        // Input already typed before the insertion point; text after the point is read only when a
        // newline arrives.
        String command = getText(inputStart, offset - inputStart);
        for(int i = 0; i < s.length(); i++){
        	if(s.charAt(i) == '\n')
        	{
        	    // A line's command is the text before the cursor, the new characters, and the text
        	    // after the cursor; with "ab|cd" and "x\n" typed at the bar, the command recorded
        	    // is "abxcd".
        	    String tail = getText(offset, getLength() - offset);
        	    commands.add(command + sb.toString() + tail);
        	    super.insertString(offset, sb.toString(), infoStyle);
        	    // The newline goes at the end of the document rather than at offset, so any tail
        	    // after the cursor stays on the finished line, and inputStart then moves past it
        	    // to lock that line.
        	    super.insertString(getLength(), StringDecoder.newline, infoStyle);
        	    offset = getLength();
        	    inputStart = offset;
        	    command = StringDecoder.empty;
        	    sb = new StringBuffer();
        	}
        	else
        	    if(s.charAt(i) != '\r')
        	        sb.append(s.charAt(i));
        }
        if(sb.length() != 0)
            super.insertString(offset, sb.toString(), infoStyle);
        // Commands are handed to the pane only after all text is inserted, so appendLine sees the
        // final document and inputStart.
        for(Iterator i = commands.iterator(); i.hasNext(); console.appendLine((String)i.next()));
    }

    @Override
    public final void remove(int i, int j) throws BadLocationException
    {
        if(i >= inputStart)
            super.remove(i, j);
        else
            throw new BadLocationException(StringDecoder.empty, i);
    }
    public final void appendText(String s, boolean error) throws BadLocationException
    {
        // Output goes in at inputStart, before any half-typed input, and moving the boundary by
        // the text's length keeps that input editable below it.
        super.insertString(inputStart, s, error ? errorStyle : textStyle);
        inputStart += s.length();
    }
}
