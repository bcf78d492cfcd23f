package unnamed;

/** Extra login text sent with the login block, when there is one. */
final class SceneFinisher {

    static String extraString;

    /**
     * Ends a pass of the threaded scene draw (SceneRenderer2): waits until every render worker
     * has drawn what was queued to it, so the caller may reset the scissor and the visibility.
     */
    static final void finishFrame() {
        for (int index = 0; index < Sequencer.workers.length; index++)
            Sequencer.workers[index].advance();
    }
}
