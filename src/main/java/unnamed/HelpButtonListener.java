/*
 * Passes every action event it receives, unchanged, on to the main frame's help display.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HelpButtonListener implements ActionListener {
	public MainFrame mainFrame;

	public HelpButtonListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent e) {
		mainFrame.showHelp(e);
	}
}
