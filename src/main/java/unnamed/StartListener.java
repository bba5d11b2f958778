/*
 * Forwards clicks on the start button to the main frame, which validates input and launches
 * processing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StartListener implements ActionListener {
	public MainFrame mainFrame;

	public StartListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent e) {
		mainFrame.startProcessing(e);
	}
}
