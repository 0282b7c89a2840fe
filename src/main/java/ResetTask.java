/**
 * Runnable that reloads the given scene's story and only then sets the scene's state to 1.
 */
final class ResetTask implements Runnable {
    private final StoryScene target;

    ResetTask(StoryScene scene) {
        this.target = scene;
    }

    public final void run() {
        this.target.loadStory();
        this.target.state = 1;
    }
}
