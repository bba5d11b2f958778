/*
 * Shows an HTML help page in a scrollable window. The page is loaded from a classpath resource
 * into a read-only editor pane. If loading fails, the stack trace is printed and fallback text is
 * shown instead. addNotify enlarges the frame once by its insets and any menu bar, so the size set
 * in the constructor becomes the inner area.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.InputStream;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.text.html.HTMLEditorKit;

public class HelpFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private static String TITLE = StringDecoder.substring("", 120 + 89);
	/**
	 * Guards addNotify so the inset adjustment is applied only once, even if addNotify runs again.
	 */
	public boolean sizeAdjusted = false;
	public JScrollPane scrollPane = new JScrollPane();
	public JEditorPane editorPane = new JEditorPane();
	public EtchedBorder border = new EtchedBorder();

	public HelpFrame() {
		setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource(ConcatDecoder.concat(264 / 61, ""))));
		setTitle(StringDecoder.substring("", 35 * 21));
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(651, 584);
		setVisible(false);
		scrollPane.setOpaque(true);
		getContentPane().add(ConcatDecoder.concat(31 * 41, ""), scrollPane);
		scrollPane.setBounds(0, 0, 651, 559);
		editorPane.setEditable(false);
		editorPane.setBorder(border);
		scrollPane.getViewport().add(editorPane);
		editorPane.setBounds(0, 0, 648, 556);
		try {
			editorPane.setEditorKit(new HTMLEditorKit());
			// try-with-resources closes the resource stream once the pane has read it, including
			// when reading throws.
			try (InputStream in = getClass().getResourceAsStream(ConcatDecoder.concat(113 + 45, ""))) {
				editorPane.read(in, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			editorPane.setText(StringDecoder.substring("", 23 + 121));
		}
	}

	@Override
	public void setVisible(boolean b) {
		if (b == true) {
			// Each time the window is shown it moves back to 50,50; hiding leaves the position
			// alone.
			setLocation(50, 50);
		}
		super.setVisible(b);
	}

	@Override
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension size = getSize();
		super.addNotify();
		if (sizeAdjusted) {
			return;
		}
		sizeAdjusted = true;
		// Adjust size of frame according to the insets and menu bar
		Insets insets = getInsets();
		javax.swing.JMenuBar menuBar = getRootPane().getJMenuBar();
		int menuHeight = 0;
		if (menuBar != null) {
			menuHeight = menuBar.getPreferredSize().height;
		}
		// For example, insets of 30 at the top and 8 on the other sides turn 651x584 into 667x622.
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height + menuHeight);
	}
}
