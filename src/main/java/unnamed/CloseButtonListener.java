/*
 * Forwards every action event it receives, such as a button press, unchanged to the main frame's
 * exit handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CloseButtonListener implements ActionListener {
	public MainFrame mainFrame;

	public CloseButtonListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent e) {
		mainFrame.onExitClicked(e);
	}
}
