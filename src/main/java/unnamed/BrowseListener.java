/*
 * Forwards button clicks to the main frame's directory chooser, passing the event through
 * unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BrowseListener implements ActionListener {
	public MainFrame mainFrame;

	public BrowseListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent e) {
		mainFrame.browseForFile(e);
	}
}
