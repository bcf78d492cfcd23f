/*
 * Holds a shared extra login string, one shared instance reachable under two names, and
 * finishFrame, which blocks the calling thread until every worker in Sequencer.workers has emptied
 * its queue.
 */
package unnamed;

/** Extra login text sent with the login block, when there is one. */
final class SceneFinisher {

    /** The extra text of the logins and the account creation; a page would give it. */
    static String extraString = null; // not in the code: chosen (none)

    /** The queues of TextureSet.setLoadPhase and Friend.updateFriendList, the only users, which nothing calls. */
    static final SceneFinisher taskQueue = new SceneFinisher();
    /**
     * This is the same object as taskQueue, so the two names always refer to one instance.
     */
    static final SceneFinisher refreshQueue = taskQueue;

    final void process(byte guard) {
        // Nothing to work through: what the two queues held is not in the code, and nothing puts anything in them.
    }

    final void flush(byte guard) {
        // Nothing to drop, for the same reason.
    }

    /**
     * Ends a pass of the threaded scene draw (SceneRenderer2): waits until every render worker
     * has drawn what was queued to it, so the caller may reset the scissor and the visibility.
     */
    static final void finishFrame() {
        // Workers are waited on one after another. A released worker returns from advance at once,
        // so the loop does not hang on it.
        for (int index = 0; index < Sequencer.workers.length; index++)
            Sequencer.workers[index].advance();
    }
}
