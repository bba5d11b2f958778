package unnamed;

/**
 * Work that runs on a thread of its own, so that the window goes on meanwhile.
 */
public abstract class BackgroundTask {

	public abstract Object compute();

	public void start() {
		new Thread(this::compute).start();
	}
}
