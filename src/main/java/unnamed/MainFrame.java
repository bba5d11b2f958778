/*
 * Builds the main input window: seven labelled text fields, a directory chooser, and start, help
 * and close buttons, stacked vertically in a box layout. The frame listens to every field's
 * document and enables the start button only while the required fields are filled. Starting checks
 * the chosen directory and its version via VersionChecker, then creates an ArchiveRewriter from
 * the field values. A ProgressMonitor is then driven from a Swing timer, which polls the worker
 * every 100 ms until the monitor is cancelled or the worker fails. The help window is created
 * lazily and shared through a static field.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MainFrame extends JFrame implements DocumentListener {

	private static final long serialVersionUID = -376501844645417365L;
	private static String text = ConcatDecoder.concat(61 - 17, "");
	private final JFileChooser fileChooser = new JFileChooser();
	private static HelpFrame helpFrame = null;
	/**
	 * Polls the worker every 100 ms once startProcessing starts it; ProgressTimerListener stops
	 * it.
	 */
	private final Timer timer = new Timer(100, new ProgressTimerListener());
	/**
	 * Created for each run in startProcessing. The timer listener relies on both this and worker
	 * being set before the timer starts.
	 */
	private ProgressMonitor progressMonitor;
	private ArchiveRewriter worker;
	public JPanel contentPane;
	public BorderLayout borderLayout = new BorderLayout();
	public JPanel mainPanel = new JPanel();
	public JPanel row1Panel = new JPanel();
	public JLabel row1Label = new JLabel();
	public JTextField footerField = new JTextField(new LimitedDocument(128), null, 0);
	public JPanel row2Panel = new JPanel();
	public JLabel row2Label = new JLabel();
	public JTextField filePathField = new JTextField();
	public JButton browseButton = new JButton();
	public JPanel buttonPanel = new JPanel();
	public JButton startButton = new JButton();
	public JButton helpButton = new JButton();
	public JButton closeButton = new JButton();
	public FlowLayout row1Layout = new FlowLayout();
	public FlowLayout row2Layout = new FlowLayout();
	public FlowLayout buttonLayout = new FlowLayout();
	public BoxLayout mainLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
	/**
	 * The horizontal struts give every row the same 8-pixel left indent.
	 */
	public Component strut1, strut2;
	public JLabel row3Label = new JLabel();
	public Component strut3;
	public JTextField ownerNameField = new JTextField(new LimitedDocument(2), null, 0);
	public FlowLayout row3Layout = new FlowLayout();
	public JPanel row3Panel = new JPanel();
	public Component strut4;
	public FlowLayout row4Layout = new FlowLayout();
	public JPanel row4Panel = new JPanel();
	public JLabel row4Label = new JLabel();
	public JTextField tagField = new JTextField(new LimitedDocument(32), null, 0);
	public JLabel row5Label = new JLabel();
	public Component strut5;
	public FlowLayout row5Layout = new FlowLayout();
	public JTextField packageNameField = new JTextField(new LimitedDocument(64), null, 0);
	public JPanel row5Panel = new JPanel();
	public Component strut6;
	public FlowLayout row6Layout = new FlowLayout();
	public JPanel row6Panel = new JPanel();
	public JLabel row6Label = new JLabel();
	public JTextField replacementField = new JTextField(new LimitedDocument(32), null, 0);
	public Component strut7;
	public FlowLayout row7Layout = new FlowLayout();
	public JPanel row7Panel = new JPanel();
	public JLabel row7Label = new JLabel();
	public JTextField originalNameField = new JTextField(new LimitedDocument(11), null, 0);

	public static void main(String[] args) {
		// The frame is built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
	}

	// Construct the frame
	public MainFrame() {
		// Window events are enabled so that processWindowEvent receives them without a registered
		// listener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Any exception during layout is printed, and the frame is still shown, possibly
		// incomplete.
		try {
			buildLayout();
			setResizable(false);
			// Every field, including the original-name field, re-evaluates the start button on
			// each edit, though only six of them are required.
			ownerNameField.getDocument().addDocumentListener(this);
			packageNameField.getDocument().addDocumentListener(this);
			replacementField.getDocument().addDocumentListener(this);
			footerField.getDocument().addDocumentListener(this);
			filePathField.getDocument().addDocumentListener(this);
			tagField.getDocument().addDocumentListener(this);
			originalNameField.getDocument().addDocumentListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Component initialization
	private final void buildLayout() throws Exception {
		setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource(ConcatDecoder.concat(7 * 43, ""))));
		contentPane = (JPanel) this.getContentPane();
		strut1 = Box.createHorizontalStrut(8);
		strut2 = Box.createHorizontalStrut(8);
		strut3 = Box.createHorizontalStrut(8);
		strut4 = Box.createHorizontalStrut(8);
		strut6 = Box.createHorizontalStrut(8);
		strut5 = Box.createHorizontalStrut(8);
		strut7 = Box.createHorizontalStrut(8);
		contentPane.setLayout(borderLayout);
		// The frame is made non-resizable after layout, so this 360x384 size stays fixed.
		this.setSize(new Dimension(360, 384));
		this.setTitle(StringDecoder.substring("", 1502 / 238));
		mainPanel.setLayout(mainLayout);
		row1Label.setMaximumSize(new Dimension(90, 17));
		row1Label.setPreferredSize(new Dimension(150, 17));
		row1Label.setToolTipText("");
		row1Label.setText(ConcatDecoder.concat(3 * 3, ""));
		footerField.setPreferredSize(new Dimension(120, 21));
		row2Label.setMaximumSize(new Dimension(90, 17));
		row2Label.setPreferredSize(new Dimension(150, 17));
		row2Label.setText(StringDecoder.substring("", -40 - 31));
		filePathField.setPreferredSize(new Dimension(120, 21));
		browseButton.setMinimumSize(new Dimension(30, 21));
		browseButton.setPreferredSize(new Dimension(30, 21));
		browseButton.setText(StringDecoder.substring("", -63 - 30));
		browseButton.addActionListener(new BrowseListener(this));
		// Disabled at first because all fields start empty; updateStartButton enables it once the
		// required fields are filled.
		startButton.setEnabled(false);
		startButton.setAlignmentX(0.5f);
		startButton.setMinimumSize(new Dimension(67, 27));
		startButton.setPreferredSize(new Dimension(67, 27));
		startButton.setText(ConcatDecoder.concat(28 - 43, ""));
		startButton.addActionListener(new StartListener(this));
		helpButton.setAlignmentX(0.5f);
		helpButton.setMaximumSize(new Dimension(67, 27));
		helpButton.setMinimumSize(new Dimension(67, 27));
		helpButton.setPreferredSize(new Dimension(67, 27));
		helpButton.setText(StringDecoder.substring("", 3 * 23));
		helpButton.addActionListener(new HelpButtonListener(this));
		closeButton.setAlignmentX(0.5f);
		closeButton.setMaximumSize(new Dimension(67, 27));
		closeButton.setMinimumSize(new Dimension(67, 27));
		closeButton.setPreferredSize(new Dimension(67, 27));
		closeButton.setText(StringDecoder.substring("", 57 * 23));
		closeButton.addActionListener(new CloseButtonListener(this));
		row1Panel.setLayout(row1Layout);
		row2Panel.setLayout(row2Layout);
		buttonPanel.setLayout(buttonLayout);
		row1Layout.setAlignment(FlowLayout.LEFT);
		row2Layout.setAlignment(FlowLayout.LEFT);
		// Only directories can be chosen; browseForFile sets the same mode again before each
		// dialog.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		row3Label.setMaximumSize(new Dimension(90, 17));
		row3Label.setPreferredSize(new Dimension(150, 17));
		row3Label.setText(ConcatDecoder.concat(18 + 17, ""));
		ownerNameField.setPreferredSize(new Dimension(120, 21));
		row3Layout.setAlignment(FlowLayout.LEFT);
		row3Panel.setLayout(row3Layout);
		row3Panel.setMinimumSize(new Dimension(150, 35));
		row3Panel.setPreferredSize(new Dimension(150, 35));
		row1Panel.setMinimumSize(new Dimension(150, 35));
		row1Panel.setPreferredSize(new Dimension(150, 35));
		row2Panel.setMinimumSize(new Dimension(150, 35));
		row2Panel.setPreferredSize(new Dimension(150, 35));
		buttonPanel.setMinimumSize(new Dimension(150, 35));
		buttonPanel.setPreferredSize(new Dimension(150, 35));
		row4Layout.setAlignment(FlowLayout.LEFT);
		row4Panel.setLayout(row4Layout);
		row4Panel.setMinimumSize(new Dimension(150, 35));
		row4Panel.setPreferredSize(new Dimension(150, 35));
		row4Label.setMinimumSize(new Dimension(150, 17));
		row4Label.setPreferredSize(new Dimension(150, 17));
		row4Label.setText(ConcatDecoder.concat(24 + 58, ""));
		tagField.setPreferredSize(new Dimension(120, 21));
		row6Layout.setAlignment(FlowLayout.LEFT);
		row6Panel.setLayout(row6Layout);
		row6Panel.setMinimumSize(new Dimension(150, 35));
		row6Panel.setPreferredSize(new Dimension(150, 35));
		row6Label.setMinimumSize(new Dimension(150, 17));
		row6Label.setPreferredSize(new Dimension(150, 17));
		row6Label.setText(StringDecoder.substring("", 24 - 48));
		replacementField.setPreferredSize(new Dimension(120, 21));
		row7Layout.setAlignment(FlowLayout.LEFT);
		row7Panel.setLayout(row7Layout);
		row7Panel.setMinimumSize(new Dimension(150, 35));
		row7Panel.setPreferredSize(new Dimension(150, 35));
		row7Label.setMinimumSize(new Dimension(150, 17));
		row7Label.setPreferredSize(new Dimension(150, 17));
		row7Label.setText(ConcatDecoder.concat(70 + 103, ""));
		originalNameField.setPreferredSize(new Dimension(120, 21));
		row5Label.setMaximumSize(new Dimension(90, 17));
		row5Label.setPreferredSize(new Dimension(150, 17));
		row5Label.setText(ConcatDecoder.concat(57 * 45, ""));
		row5Layout.setAlignment(FlowLayout.LEFT);
		packageNameField.setPreferredSize(new Dimension(120, 21));
		packageNameField.setSelectionEnd(0);
		packageNameField.setSelectionStart(0);
		row5Panel.setLayout(row5Layout);
		row5Panel.setMinimumSize(new Dimension(150, 35));
		row5Panel.setPreferredSize(new Dimension(150, 35));
		// Rows appear top to bottom in the order they are added below, which differs from their
		// numbering: 3, 5, 6, 4, 1, 2, 7, then the buttons.
		contentPane.add(mainPanel, StringDecoder.substring("", 51 + 52));
		mainPanel.add(row3Panel, null);
		row3Panel.add(strut3, null);
		row3Panel.add(row3Label, null);
		row3Panel.add(ownerNameField, null);
		mainPanel.add(row5Panel, null);
		row5Panel.add(strut5, null);
		row5Panel.add(row5Label, null);
		row5Panel.add(packageNameField, null);
		mainPanel.add(row6Panel, null);
		row6Panel.add(strut6, null);
		row6Panel.add(row6Label, null);
		row6Panel.add(replacementField, null);
		mainPanel.add(row4Panel, null);
		row4Panel.add(strut4, null);
		row4Panel.add(row4Label, null);
		row4Panel.add(tagField, null);
		mainPanel.add(row1Panel, null);
		row1Panel.add(strut1, null);
		row1Panel.add(row1Label, null);
		row1Panel.add(footerField, null);
		mainPanel.add(row2Panel, null);
		row2Panel.add(strut2, null);
		row2Panel.add(row2Label, null);
		row2Panel.add(filePathField, null);
		row2Panel.add(browseButton, null);
		mainPanel.add(row7Panel, null);
		row7Panel.add(strut7, null);
		row7Panel.add(row7Label, null);
		row7Panel.add(originalNameField, null);
		mainPanel.add(buttonPanel, null);
		buttonPanel.add(startButton, null);
		buttonPanel.add(helpButton, null);
		buttonPanel.add(closeButton, null);
	}

	// Overridden so we can exit when window is closed
	@Override
	public void processWindowEvent(WindowEvent e) {
		// Closing the window exits the whole application at once, without the confirmation that
		// onExitClicked asks for.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	public final void startProcessing(ActionEvent e) {
		File folder = new File(filePathField.getText());
		// A missing path stops here with a message. An existing path that is a plain file still
		// passes this check.
		if (!folder.exists()) {
			JOptionPane.showMessageDialog(null, StringDecoder.substring("", 624 / 156) + folder + StringDecoder.substring("", 371 / 71), StringDecoder.substring("", 1022 / 196), JOptionPane.INFORMATION_MESSAGE);
		} else {

			// The version check reads the same path. Processing runs only for a target that is not
			// legacy and is up to date.
			VersionChecker vc = new VersionChecker(filePathField.getText());
			if (!vc.isLegacy() && vc.isUpToDate()) {
				worker = new ArchiveRewriter(this, ownerNameField.getText(), packageNameField.getText(), replacementField.getText(), tagField.getText(), footerField.getText(), filePathField.getText(), originalNameField.getText(), false, false, false, false);

				// The worker's constructor can already mark failure, and in that case no progress
				// window or timer is created.
				if (!worker.hasFailed()) {
					// Progress runs from 0 to the worker's jar count, matching the getProcessed
					// values the timer feeds in.
					progressMonitor = new ProgressMonitor(this, StringDecoder.substring("", 43 - 34), "", 0, worker.getJarCount());
					progressMonitor.setProgress(0);
					progressMonitor.setMillisToDecideToPopup(10);
					// When the worker is marked invalid the patch is not started. The timer still
					// runs and shows the worker's message.
					if (!worker.invalid) {
						worker.startPatch(null);
					}
					timer.start();
				}
			} else {
				// Being out of date takes precedence; otherwise the target is legacy, and each
				// case gets its own message.
				if (!vc.isUpToDate()) {
					JOptionPane.showMessageDialog(null, ConcatDecoder.concat(21 * 5, ""), ConcatDecoder.concat(116 + 56, ""), JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(null, ConcatDecoder.concat(-47 - 59, ""), ConcatDecoder.concat(55 * 35, ""), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

	public final void showHelp(ActionEvent e) {
		try {
			// Any failure while opening the help window is silently ignored.
			showHelpFrame();
		} catch (Exception exc) {

		}
	}

	public void showHelpFrame() {
		// The static help frame is created once and reused; later calls only make it visible
		// again.
		if (helpFrame == null) {
			helpFrame = new HelpFrame();
		}
		helpFrame.setVisible(true);
	}

	public final void browseForFile(ActionEvent e) {
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				// Stores the canonical path; if resolving it throws, the field keeps its previous
				// text.
				filePathField.setText(fileChooser.getSelectedFile().getCanonicalPath());
			} catch (IOException ex) {
				;
			}
		}
	}

	public final void onExitClicked(ActionEvent e) {
		// Exits only when confirmExit returns true; otherwise the window stays open.
		if (confirmExit()) {
			System.exit(0);
		}
	}

	private final boolean confirmExit() {
		// The first option maps to YES_OPTION, so only choosing it exits. Closing the dialog
		// returns CLOSED_OPTION and keeps the application running.
		Object[] options = {ConcatDecoder.concat(28 - -1, ""), (StringDecoder.substring("", 282 / 54))};
		int result = JOptionPane.showOptionDialog(this, ConcatDecoder.concat(676 / 169, ""), (StringDecoder.substring("", 48 - 19)), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, (StringDecoder.substring("", 68 - 19)));
		if (result == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	public void insertUpdate(DocumentEvent e) {
		// All three document callbacks run the same check, so any insertion, deletion or attribute
		// change updates the button.
		updateStartButton();
	}

	public void removeUpdate(DocumentEvent e) {
		updateStartButton();
	}

	public void changedUpdate(DocumentEvent e) {
		updateStartButton();
	}

	private final void updateStartButton() {
		// originalNameField is not part of this check, so it may be left empty when starting.
		if (ownerNameField.getText().equals("") || packageNameField.getText().equals("") || replacementField.getText().equals("") || tagField.getText().equals("") || footerField.getText().equals("") || filePathField.getText().equals("")) {
			startButton.setEnabled(false);
		} else {
			startButton.setEnabled(true);
		}
	}

	/**
	 * These static accessors are how the inner timer listener reads the frame's monitor, worker
	 * and timer.
	 */
	public static ProgressMonitor getProgressMonitor(MainFrame frame) {
		return frame.progressMonitor;
	}

	public static ArchiveRewriter getWorker(MainFrame frame) {
		return frame.worker;
	}

	public static Timer getTimer(MainFrame frame) {
		return frame.timer;
	}

	/**
	 * Timer ticks arrive on the event dispatch thread, so this listener may update the monitor
	 * directly.
	 */
	class ProgressTimerListener implements ActionListener {
		public ProgressTimerListener() {
		}

		public void actionPerformed(ActionEvent evt) {
			// Cancellation or failure ends polling: the monitor closes and the timer halts, so no
			// further ticks arrive.
			if (getProgressMonitor(MainFrame.this).isCanceled() || getWorker(MainFrame.this).hasFailed()) {
				getProgressMonitor(MainFrame.this).close();
				// stop is sent to the worker only when the run was cancelled rather than failed.
				if (!getWorker(MainFrame.this).hasFailed()) {
					getWorker(MainFrame.this).stop();
				}
				getTimer(MainFrame.this).stop();
			} else {
				// Otherwise the worker's current message and processed count are copied into the
				// monitor.
				getProgressMonitor(MainFrame.this).setNote(getWorker(MainFrame.this).getMessage());
				getProgressMonitor(MainFrame.this).setProgress(getWorker(MainFrame.this).getProcessed());
			}
		}
	}
}
