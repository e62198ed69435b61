/*
 * Shows chat lines in a read-only styled text pane inside a scroll pane, and turns markup inside
 * each message into links, inline images, smileys and style changes. appendMarkup tokenizes a
 * message and writes styled runs to the ChatDocument between beginUpdate and endUpdate. Afterwards
 * it either scrolls to the end or puts back the reader's scroll position, shifted by
 * document.removedLength. Mouse moves switch the cursor over runs that carry the link attribute,
 * and a release on a link fires a HyperlinkEvent to listeners added through addHyperlinkListener.
 * The message type selects a style as type - 1, so it must be 1 to 5.
 */
package lanrivik;

import com.nkdata.util.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class ChatPane extends JPanel implements MouseListener, MouseMotionListener {
	public JTextPane textPane;
	JScrollPane scrollPane;
	ChatDocument document;
	/**
	 * Link attribute under the mouse at the last move. mouseMoved compares it by reference, so the
	 * cursor only changes when the pointer reaches a different run.
	 */
	private String hoveredLink;
	/**
	 * One style per message type, coloured from menuForegroundColors, used for the username and
	 * its closing mark.
	 */
	private SimpleAttributeSet[] defaultStyles;
	/**
	 * Per-type styles coloured from menuBackgroundColors, used for message text and separators;
	 * the reset tags restore regular_style to these values.
	 */
	private SimpleAttributeSet[] altStyles;
	/**
	 * Panel that is attached to the direct message, whisper and ignore actions when a user link is
	 * popup-triggered.
	 */
	private ChatInputPanel owner;
	public ChatPane(ChatInputPanel panel) {
		super();
		this.owner = panel;
		new Point();
		// Each array has five entries, so a type outside 1..5 makes appendMarkup index out of
		// bounds; its Throwable catch absorbs that.
		this.defaultStyles = new SimpleAttributeSet[5];
		this.altStyles = new SimpleAttributeSet[5];
		for (int i = 0; i < 5; i++) {
			defaultStyles[i] = new SimpleAttributeSet();
			StyleConstants.setForeground(defaultStyles[i], ChatInputPanel.menuForegroundColors[i]);
			StyleConstants.setFontFamily(defaultStyles[i], ChatInputPanel.resourcePrefix);
			altStyles[i] = new SimpleAttributeSet();
			StyleConstants.setForeground(altStyles[i], ChatInputPanel.menuBackgroundColors[i]);
			StyleConstants.setFontFamily(altStyles[i], ChatInputPanel.resourcePrefix);
		}
		setLayout(new BorderLayout());
		this.textPane = new JTextPane();
		textPane.setEditable(false);
		textPane.putClientProperty("substancelaf.noExtraElements", Boolean.TRUE);
		// 22 and 31 are the ScrollPaneConstants values for a vertical bar that is always shown and
		// no horizontal bar.
		scrollPane = new JScrollPane(textPane, 22, 31);
		scrollPane.putClientProperty(Strings.SCROLL_PANE_ICON_KEY, new ImageIcon(Resources.getImage(Strings.SCROLL_PANE_ICON_PATH)));
		add("Center", scrollPane);
		document = new ChatDocument();
		textPane.setDocument(document);
		// Cursor 2 is the text cursor; mouseMoved swaps it for the hand cursor (12) over links.
		textPane.setCursor(Cursor.getPredefinedCursor(2));
		textPane.addMouseMotionListener(this);
		textPane.addMouseListener(this);
		textPane.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		int[] sizes = {11, 12, 15};
		// Style 0 is Font.PLAIN, at the middle size of 12.
		textPane.setFont(new Font(Strings.CHAT_FONT_NAME, 0, sizes[1]));
		if (document != null) {
			// Defers a document refresh to the event thread, so it runs after construction has
			// finished.
			Runnable refresher = new ChatPaneRefresher(this);
			SwingUtilities.invokeLater(refresher);
		}
		try {
			// The caret moves only when nothing is selected, so an existing selection survives;
			// setting the bar to maximum - extent puts it at the bottom.
			if (textPane.getSelectionStart() == textPane.getSelectionEnd()) {
				if (document != null)
					textPane.setCaretPosition(document.getLength());
				scrollPane.getVerticalScrollBar().getModel().setValue(scrollPane.getVerticalScrollBar().getModel().getMaximum() - scrollPane.getVerticalScrollBar().getModel().getExtent());
			}
			// Queued so it runs again after pending layout work has changed the scroll range.
			Runnable scrollToBottom = new ScrollToBottom(this, (byte) 0);
			SwingUtilities.invokeLater(scrollToBottom);
		} catch (Exception exception) {}
		textPane.setOpaque(false);
		// Mask 1 is AWTEvent.COMPONENT_EVENT_MASK, which routes resize and show events to
		// processComponentEvent.
		enableEvents(1);
	}
	final public void addNotify() {
		super.addNotify();
	}
	final public void removeNotify() {
		super.removeNotify();
	}
	/**
	 * Unprocessed holds plain text not yet written. Every special token first writes it in
	 * regular_style, which keeps the text in order. regular_style carries colour, background and
	 * bold/italic/underline changes forward to the end of the message.
	 */
	public final void appendMarkup(String username, String message, int type) {
		boolean scrolled = false;
		int location = 0;
		try {
			document.beginUpdate();
			BoundedRangeModel model = null;
			model = scrollPane.getVerticalScrollBar().getModel();
			// The reader is taken to have scrolled up when the bar is above its bottom. With max
			// 500 and extent 100, a value of 400 counts as at the bottom, while 350 counts as
			// scrolled.
			if (model.getValue() < model.getMaximum() - model.getExtent())
				scrolled = true;
			Point viewPosition = null;
			if (scrolled) {
				viewPosition = scrollPane.getViewport().getViewPosition();
				// Document offset of the top-left visible point, used at the end to put the view
				// back.
				location = textPane.viewToModel(viewPosition);
			}
			SimpleAttributeSet username_style = (SimpleAttributeSet) defaultStyles[type - 1].clone();
			// Usernames in wordSetB get no link. Other names link as USER_LINK_PREFIX + name,
			// which mouseReleased tests before offering the user actions.
			if (!ChatInputPanel.wordSetB.containsKey(username)) {
				username_style.addAttribute(Strings.LINK_ATTRIBUTE, Strings.USER_LINK_PREFIX + username);
				username_style.addAttribute(Strings.MESSAGE_ATTRIBUTE, message);
			}
			// The break goes between lines, so the first line in an empty document has no leading
			// break.
			if (document.getLength() != 0)
				document.append(Strings.LINE_BREAK, altStyles[type - 1]);
			StyleConstants.setUnderline(username_style, true);
			document.append(username, username_style);
			// With an empty username, the closing mark and space are left out and the line starts
			// with the message.
			if (!username.equals(Strings.EMPTY))
				document.append(Strings.CLOSING_MARK, defaultStyles[type - 1]);
			if (!username.equals(Strings.EMPTY))
				document.append(Strings.SPACE, altStyles[type - 1]);
			String unprocessed = Strings.EMPTY;
			// Delimiters come back as tokens, so spaces reach the loop as their own tokens and are
			// kept in the output.
			StringTokenizer tokenizer = new StringTokenizer(message, Strings.TOKEN_DELIMITERS, true);
			SimpleAttributeSet regular_style = (SimpleAttributeSet) altStyles[type - 1].clone();
			while (tokenizer.hasMoreTokens()) {
				// These start at 0 each token so the tag loop runs at least once; i is also reused
				// as the phrase word count.
				int target = 0;
				int h = 0;
				int i = 0;
				int j = 0;
				String s = tokenizer.nextToken();
				// Tokens starting with a URL prefix become links as they are
				if (s.startsWith(Strings.FIRST_URL_PREFIX) || s.startsWith(Strings.SECOND_URL_PREFIX) || s.startsWith(Strings.THIRD_URL_PREFIX) || s.startsWith(Strings.FOURTH_URL_PREFIX) || s.startsWith(Strings.FIFTH_URL_PREFIX)) {
					SimpleAttributeSet urlStyle = (SimpleAttributeSet) altStyles[type - 1].clone();
					StyleConstants.setUnderline(urlStyle, true);
					urlStyle.addAttribute(Strings.LINK_ATTRIBUTE, s);
					document.append(unprocessed, regular_style);
					document.append(s, urlStyle);
					unprocessed = Strings.EMPTY;
					continue;
				}
				else if (s.startsWith(Strings.USER_LINK_PREFIX) && s.length() > 7) {
					SimpleAttributeSet userStyle = (SimpleAttributeSet) altStyles[type - 1].clone();
					StyleConstants.setUnderline(userStyle, true);
					userStyle.addAttribute(Strings.LINK_ATTRIBUTE, s);
					document.append(unprocessed, regular_style);
					document.append(s.substring(7), userStyle);
					unprocessed = Strings.EMPTY;
					continue;
				}
				else if (s.startsWith(Strings.KEYWORD_LINK_PREFIX) && s.length() > 6) {
					SimpleAttributeSet keywordStyle = (SimpleAttributeSet) altStyles[type - 1].clone();
					StyleConstants.setUnderline(keywordStyle, true);
					s = s.replace('_', ' ');
					keywordStyle.addAttribute(Strings.LINK_ATTRIBUTE, s);
					document.append(unprocessed, regular_style);
					document.append(s.substring(6), keywordStyle);
					unprocessed = Strings.EMPTY;
					continue;
				}
				else if (ChatInputPanel.smileyMap.containsKey(s)) {
					SimpleAttributeSet smileyStyle = new SimpleAttributeSet();
					String smileyPath = ChatInputPanel.imageBasePath + ChatInputPanel.smileyMap.get(s) + Strings.IMAGE_EXTENSION;
					Image smileyImage = ResourceFactory.loadImageAsync(Resources.dataImages.getResource(smileyPath));
					ImageIcon smileyIcon = null;
					if (smileyImage != null)
						smileyIcon = new ImageIcon(smileyImage);
					InlineImageLabel smileyLabel = new InlineImageLabel(this, smileyIcon);
					if (smileyIcon != null)
						smileyIcon.setImageObserver(smileyLabel);
					StyleConstants.setComponent(smileyStyle, smileyLabel);
					// Alignment 1 is StyleConstants.ALIGN_CENTER.
					StyleConstants.setAlignment(smileyStyle, 1);
					document.append(unprocessed, regular_style);
					document.append(Strings.SPACE, smileyStyle);
					unprocessed = Strings.EMPTY;
					continue;
				}
				else if (s.startsWith(Strings.IMAGE_TAG_PREFIX) && s.endsWith(Strings.CLOSING_MARK)) {
					SimpleAttributeSet imageStyle = new SimpleAttributeSet();
					s = s.substring(3, s.length() - 1);
					ImageIcon imageIcon = null;
					String imagePath = ChatInputPanel.imageBasePath + s + Strings.IMAGE_EXTENSION;
					try {
						URL url = Resources.dataImages.getResource(imagePath);
						if (url == null)
							throw new Exception();
						Image image;
						if ((image = ResourceFactory.loadImageAsync(url)) == null)
							throw new Exception();
						imageIcon = new ImageIcon(image);
					} catch (Exception exception) {}
					if (imageIcon != null) {
						InlineImageLabel imageLabel = new InlineImageLabel(this, imageIcon);
						imageIcon.setImageObserver(imageLabel);
						StyleConstants.setComponent(imageStyle, imageLabel);
						StyleConstants.setAlignment(imageStyle, 1);
						document.append(unprocessed, regular_style);
						document.append(Strings.SPACE, imageStyle);
					}
					unprocessed = Strings.EMPTY;
					continue;
				}
				else {
					// Drops five leading characters and the trailing mark. The text after '|'
					// (char 124) is the click target, so an inner "a|b" loads URL "a" with target
					// "b". A malformed URL skips the token and leaves pending text for the next
					// write.
					if (s.startsWith(Strings.REMOTE_IMAGE_TAG_PREFIX) && s.endsWith(Strings.CLOSING_MARK)) {
						SimpleAttributeSet remoteStyle = (SimpleAttributeSet) altStyles[type - 1].clone();
						s = s.substring(5, s.length() - 1);
						String linkTarget = null;
						if (s.indexOf(124) >= 0) {
							linkTarget = s.substring(s.indexOf(124) + 1);
							s = s.substring(0, s.indexOf(124));
						}
						URL remoteUrl;
						try {
							remoteUrl = new URL(s);
						} catch (MalformedURLException exception) {
							continue;
						}
						// The label shows the hand cursor and fires the target through
						// LinkClickListener, which may be null if there was no '|'.
						ImageIcon remoteIcon = new ImageIcon(remoteUrl);
						JLabel imagelabel = new InlineImageLabel(this, remoteIcon);
						remoteIcon.setImageObserver(imagelabel);
						imagelabel.setCursor(Cursor.getPredefinedCursor(12));
						imagelabel.addMouseListener(new LinkClickListener(this, linkTarget));
						StyleConstants.setComponent(remoteStyle, imagelabel);
						if (linkTarget != null)
							remoteStyle.addAttribute(Strings.LINK_ATTRIBUTE, linkTarget);
						document.append(unprocessed, regular_style);
						document.append(Strings.SPACE, remoteStyle);
						unprocessed = Strings.EMPTY;
						continue;
					}
					// Drops six leading characters and the trailing mark. Without a '|' part no
					// link attribute is set, so the text is underlined but not clickable.
					if (s.startsWith(Strings.LINK_TAG_PREFIX) && s.endsWith(Strings.CLOSING_MARK)) {
						SimpleAttributeSet linkStyle = (SimpleAttributeSet) altStyles[type - 1].clone();
						s = s.substring(6, s.length() - 1);
						String linkTarget = null;
						if (s.indexOf(124) >= 0) {
							linkTarget = s.substring(s.indexOf(124) + 1);
							s = s.substring(0, s.indexOf(124)).replace('_', ' ');
						}
						else
							s = s.replace('_', ' ');
						StyleConstants.setUnderline(linkStyle, true);
						if (linkTarget != null)
							linkStyle.addAttribute(Strings.LINK_ATTRIBUTE, linkTarget);
						document.append(unprocessed, regular_style);
						document.append(s, linkStyle);
						unprocessed = Strings.EMPTY;
						continue;
					}
					// wordCounts maps a lower-cased first word to the number of further words to
					// join. Space tokens are added without being counted. With a count of 2, the
					// tokens "a", " ", "b", " ", "c" give "a b c"; other delimiter tokens count as
					// words.
					if (ChatInputPanel.wordCounts.containsKey(s.toLowerCase())) {
						i = (Integer) ChatInputPanel.wordCounts.get(s.toLowerCase());
						String phrase = s;
						// Join the following words that belong to the phrase
						for ( ; i > 0 && tokenizer.hasMoreTokens(); ) {
							String nextToken = tokenizer.nextToken();
							phrase += nextToken;
							if (!nextToken.equals(Strings.SPACE))
								i--;
						}
						document.append(unprocessed, regular_style);
						SimpleAttributeSet phraseStyle = (SimpleAttributeSet) altStyles[type - 1].clone();
						StyleConstants.setUnderline(phraseStyle, true);
						// The wordSetA lookup uses the phrase's own case; phrases found there are
						// underlined but not linked.
						if (ChatInputPanel.wordSetA.get(phrase) == null)
							phraseStyle.addAttribute(Strings.LINK_ATTRIBUTE, Strings.KEYWORD_LINK_PREFIX + phrase);
						document.append(phrase, phraseStyle);
						unprocessed = Strings.EMPTY;
						continue;
					}
				}
				// Handle color, background, line break and style tags in the order they appear
				for (; target >= 0 || h >= 0 || i >= 0 || j >= 0; s = s) {
					target = s.indexOf(Strings.COLOR_TAG);
					h = s.indexOf(Strings.BACKGROUND_TAG);
					i = s.indexOf(Strings.STYLE_TAG);
					j = s.indexOf(Strings.LINE_BREAK_TAG);
					if (target < 0 || i != -1 && target >= i || h != -1 && target >= h || j != -1 && target >= j) {
						if (h < 0 || i != -1 && h >= i || target != -1 && h >= target || j != -1 && h >= j) {
							if (j < 0 || i != -1 && j >= i || target != -1 && j >= target || h != -1 && j >= h) {
								if (i >= 0 && (h == -1 || i < h) && (target == -1 || i < target) && (j == -1 || i < j)) {
									// A reset counts only when it starts where the style tag was
									// found. It restores bold, italic and underline from the
									// type's base style and consumes five characters.
									if (s.indexOf(Strings.STYLE_RESET_TAG) == i) {
										document.append(unprocessed + s.substring(0, i), regular_style);
										StyleConstants.setBold(regular_style, StyleConstants.isBold(altStyles[type - 1]));
										StyleConstants.setItalic(regular_style, StyleConstants.isItalic(altStyles[type - 1]));
										StyleConstants.setUnderline(regular_style, StyleConstants.isUnderline(altStyles[type - 1]));
										if (s.length() > i + 5)
											s = s.substring(i + 5);
										else
											s = Strings.EMPTY;
										unprocessed = Strings.EMPTY;
									}
									else
										try
										{
											int k = 0;
											// Looks for ':' within three flag characters after the
											// four-character tag. Reading past the end throws,
											// which the catch below handles. For a tag followed by
											// "bu:", k is 2, the flags are "bu" and scanning
											// resumes at i + 7.
											for ( ; k < 3 && s.charAt(i + 4 + k) != ':'; k++);
											if (s.charAt(i + 4 + k) != ':')
												throw new Exception();
											String flags = s.substring(i + 4, i + 4 + k).toLowerCase();
											document.append(unprocessed + s.substring(0, i), regular_style);
											// Each flag turns its style on when present and off
											// when absent, so every style tag sets all three
											// styles.
											if (flags.indexOf(Strings.UNDERLINE_FLAG) >= 0)
												StyleConstants.setUnderline(regular_style, true);
											else
												StyleConstants.setUnderline(regular_style, false);
											if (flags.indexOf(Strings.BOLD_FLAG) >= 0)
												StyleConstants.setBold(regular_style, true);
											else
												StyleConstants.setBold(regular_style, false);
											if (flags.indexOf(Strings.ITALIC_FLAG) >= 0)
												StyleConstants.setItalic(regular_style, true);
											else
												StyleConstants.setItalic(regular_style, false);
											if (s.length() > i + 5 + k)
												s = s.substring(i + 5 + k);
											else
												s = Strings.EMPTY;
											unprocessed = Strings.EMPTY;
										} catch (Exception exception) {
											// A malformed tag is kept as literal text. Skipping
											// past its first four characters stops the same tag
											// being found again.
											unprocessed += s.substring(0, i + 4);
											if (s.length() > i + 4)
												s = s.substring(i + 4);
											else
												s = Strings.EMPTY;
										}
								}
							}
							else {
								// The tag is replaced by LINE_BREAK and its four characters are
								// consumed.
								document.append(unprocessed + s.substring(0, j) + Strings.LINE_BREAK, regular_style);
								if (s.length() > j + 4)
									s = s.substring(j + 4);
								else
									s = Strings.EMPTY;
								unprocessed = Strings.EMPTY;
							}
						}
						else
							if (s.indexOf(Strings.BACKGROUND_RESET_TAG) == h) {
								document.append(unprocessed + s.substring(0, h), regular_style);
								StyleConstants.setBackground(regular_style, StyleConstants.getBackground(altStyles[type - 1]));
								if (s.length() > h + 5)
									s = s.substring(h + 5);
								else
									s = Strings.EMPTY;
								unprocessed = Strings.EMPTY;
							}
							else {
								Color background;
								try {
									// Six hex digits sit at h+4..h+9 with ':' at h+10. The
									// seven-character substring includes the colon, which
									// parseHexColor ignores, and eleven characters are consumed in
									// all.
									if (s.charAt(h + 10) != ':')
										throw new Exception();
									background = parseHexColor(s.substring(h + 4, h + 11));
									document.append(unprocessed + s.substring(0, h), regular_style);
									StyleConstants.setBackground(regular_style, background);
									if (s.length() > h + 11)
										s = s.substring(h + 11);
									else
										s = Strings.EMPTY;
									unprocessed = Strings.EMPTY;
								} catch (Exception exception) {
									unprocessed += s.substring(0, h + 4);
									if (s.length() > h + 4)
										s = s.substring(h + 4);
									else
										s = Strings.EMPTY;
								}
							}
					}
					else
						if (s.indexOf(Strings.COLOR_RESET_TAG) == target) {
							document.append(unprocessed + s.substring(0, target), regular_style);
							StyleConstants.setForeground(regular_style, StyleConstants.getForeground(altStyles[type - 1]));
							if (s.length() > target + 6)
								s = s.substring(target + 6);
							else
								s = Strings.EMPTY;
							unprocessed = Strings.EMPTY;
						}
						else
							try {
								// Colour digits sit at target+5..target+10 with ':' at target+11,
								// so twelve characters are consumed.
								if (s.charAt(target + 11) != ':')
									throw new Exception();
								Color foreground = parseHexColor(s.substring(target + 5, target + 12));
								document.append(unprocessed + s.substring(0, target), regular_style);
								StyleConstants.setForeground(regular_style, foreground);
								if (s.length() > target + 12)
									s = s.substring(target + 12);
								else
									s = Strings.EMPTY;
								unprocessed = Strings.EMPTY;
							} catch (Exception exception) {
								unprocessed += s.substring(0, target + 5);
								if (s.length() > target + 5)
									s = s.substring(target + 5);
								else
									s = Strings.EMPTY;
							}
				}
				// Whatever follows the last tag is plain text. It is gathered so that neighbouring
				// tokens are written in one run.
				unprocessed += s;
			}
			if (!unprocessed.equals(Strings.EMPTY))
				document.append(unprocessed, regular_style);
			// removedLength is read below as the count of characters taken ahead of the saved
			// location.
			document.trimExcess();
			validate();
			// A reader at the bottom is kept at the bottom: the caret goes to the end (unless text
			// is selected), the bar to maximum - extent and the viewport to the pane's last row.
			if (!scrolled) {
				if (textPane.getSelectionStart() == textPane.getSelectionEnd())
					textPane.setCaretPosition(document.getLength());
				scrollPane.getVerticalScrollBar().getModel().setValue(model.getMaximum() - model.getExtent());
				scrollPane.getViewport().setViewPosition(new Point(0, textPane.getSize().height - 1));
			}
			else {
				// Keep the view where the user scrolled to, shifted by the removed text
				int position;
				// With location 120 and 50 removed, the view goes to offset 70; if 200 were
				// removed, it goes to 0.
				if (document.removedLength > location)
					position = 0;
				else
					position = location - document.removedLength;
				Point positionLocation = textPane.modelToView(position).getLocation();
				if (textPane.getSelectionStart() == textPane.getSelectionEnd())
					textPane.setCaretPosition(position);
				scrollPane.getViewport().setViewPosition(positionLocation);
			}
		} catch (Throwable throwable) {
			// After any failure, a reader who was at the bottom with no selection is forced to the
			// end, with a ScrollToBottom queued as well.
			if (!scrolled && textPane.getSelectionStart() == textPane.getSelectionEnd()) {
				validate();
				textPane.setCaretPosition(document.getLength());
				scrollPane.getVerticalScrollBar().getModel().setValue(scrollPane.getVerticalScrollBar().getModel().getMaximum() - scrollPane.getVerticalScrollBar().getModel().getExtent());
				Runnable scrollToBottom = new ScrollToBottom(this, (byte) 0);
				SwingUtilities.invokeLater(scrollToBottom);
			}
		}
		// Outside the try so the update is closed on every path, because the catch takes any
		// Throwable.
		document.endUpdate();
	}
    protected final void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);
        // 101 and 102 are ComponentEvent.COMPONENT_RESIZED and COMPONENT_SHOWN. A resize or show
        // pins the view to the end unless text is selected.
        if (e.getID() == 101 || e.getID() == 102) {
            if (textPane.getSelectionStart() == textPane.getSelectionEnd()) {
                textPane.setCaretPosition(document.getLength());
                scrollPane.getVerticalScrollBar().getModel().setValue(scrollPane.getVerticalScrollBar().getModel().getMaximum() - scrollPane.getVerticalScrollBar().getModel().getExtent());
                Runnable runnable = new ScrollToBottom(this, (byte) 0);
                SwingUtilities.invokeLater(runnable);
            }
        }
    }

    /**
     * Each character's index in HEX_DIGITS is its value, after lower-casing. A pair is high * 16 +
     * low, so indices 15 and 15 give 255. Only the first six characters are read; fewer than six
     * throws, and callers catch it.
     */
    private static Color parseHexColor(String s) throws Exception {
        String digits = Strings.HEX_DIGITS;
        s = s.toLowerCase();
        for (int n = 0; n < 6; n++)
            if (digits.indexOf(s.charAt(n)) == -1)
                throw new Exception();
        int r = (digits.indexOf(s.charAt(0)) << 4) + digits.indexOf(s.charAt(1));
        int g = (digits.indexOf(s.charAt(2)) << 4) + digits.indexOf(s.charAt(3));
        int b = (digits.indexOf(s.charAt(4)) << 4) + digits.indexOf(s.charAt(5));
        return new Color(r, g, b);
    }

    public final void flushPending()
    {
        document.flush();
    }

    public final String getText()
    {
        return textPane.getText();
    }

    public final void mouseDragged(MouseEvent event)
    {
    }

    /**
     * Maps the pointer to a document offset and reads the link attribute of the character there.
     * An offset below 0 resets the cursor but leaves hoveredLink unchanged.
     */
    public final void mouseMoved(MouseEvent event)
    {
        JEditorPane editorPane = (JEditorPane)event.getSource();
        int i = editorPane.viewToModel(new Point(event.getX(), event.getY()));
        if(i >= 0)
        {
            ChatDocument chatDocument = (ChatDocument)editorPane.getDocument();
            Element element = chatDocument.getCharacterElement(i);
            String s = (String)element.getAttributes().getAttribute(Strings.LINK_ATTRIBUTE);
            if(s != hoveredLink)
            {
                hoveredLink = s;
                if(s != null)
                    textPane.setCursor(Cursor.getPredefinedCursor(12));
                else
                    textPane.setCursor(Cursor.getPredefinedCursor(2));
                return;
            }
        } else
        {
            textPane.setCursor(Cursor.getPredefinedCursor(2));
        }
    }

    public final void mousePressed(MouseEvent event)
    {
    }

    public final void mouseEntered(MouseEvent event)
    {
    }

    public final void mouseExited(MouseEvent event)
    {
    }

    public final void mouseClicked(MouseEvent event)
    {
    }

    /**
     * The owner is detached from the three user actions on every release over text. It is attached
     * again only for a popup trigger on a user link, so those actions act for this owner only
     * after such a click.
     */
    public final void mouseReleased(MouseEvent event)
    {
        event.getPoint();
        JEditorPane editorPane = (JEditorPane)event.getSource();
        int i = editorPane.viewToModel(new Point(event.getX(), event.getY()));
        if(i >= 0)
        {
            ActionSet.directMessageAction.removeListener(owner);
            ActionSet.whisperAction.removeListener(owner);
            ActionSet.ignoreAction.removeListener(owner);
            ChatDocument chatDocument = (ChatDocument)editorPane.getDocument();
            Element element = chatDocument.getCharacterElement(i);
            String link = (String)element.getAttributes().getAttribute(Strings.LINK_ATTRIBUTE);
            // Only single clicks on linked text act; double clicks, used for selecting words, fire
            // nothing.
            if(link != null && event.getClickCount() == 1)
            {
                try
                {
                    URL url = new URL(Strings.HYPERLINK_BASE_URL);
                    if(PopupMenus.defaultMenu.isPopupTrigger(event) && link.startsWith(Strings.USER_LINK_PREFIX))
                    {
                        ActionSet.directMessageAction.addListener(owner);
                        ActionSet.whisperAction.addListener(owner);
                        ActionSet.ignoreAction.addListener(owner);
                    }
                    // The link string travels as the event description under a fixed URL: a normal
                    // click gives ACTIVATED and a popup trigger gives ENTERED.
                    fireHyperlinkUpdate(new HyperlinkEvent(this, !PopupMenus.defaultMenu.isPopupTrigger(event) ? javax.swing.event.HyperlinkEvent.EventType.ACTIVATED : javax.swing.event.HyperlinkEvent.EventType.ENTERED , url, link));
                    return;
                }
                catch(Exception exception) { return; }
            }
        }
    }

    public final void addHyperlinkListener(HyperlinkListener listener)
    {
        // Stored in the inherited listenerList as a class/listener pair.
        listenerList.add(javax.swing.event.HyperlinkListener.class, listener);
    }

    protected final void fireHyperlinkUpdate(HyperlinkEvent event)
    {
        Object listeners[] = listenerList.getListenerList();
        // The list alternates class and listener, so the loop steps by two from the end and the
        // newest listener is told first.
        for(int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i] == javax.swing.event.HyperlinkListener.class)
                ((HyperlinkListener)listeners[i + 1]).hyperlinkUpdate(event);

    }
}
