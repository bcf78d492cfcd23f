/*
 * Binds an animation controller to one entity, so that each sequence frame adds sound effects for
 * that entity through TimedEffect. Static helpers alongside step through the loading phases, copy
 * an ActionQueue and clear shared static tables.
 */
package unnamed;

class TaskNode extends AnimationController {

    static int lastDelay;
    static int ignoreCount = 0;
    private SceneEntity3 entity;
    static IncomingPacketHandler readConfig1 = new IncomingPacketHandler(85, 3);
    static IncomingPacketHandler readConfig2 = new IncomingPacketHandler(102, 8);

    @Override
    final void onSequenceFrame(byte flag, int frame,
			       ObjectDefinition4 definition) {
	try {
	    if (flag > -22)
		lastDelay = 88;
	    TimedEffect.addSoundEffect(definition, frame, entity, 28106281);
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrap(e, "hha.BA(" + flag + ',' + frame + ',' + (definition != null ? "{...}" : "null") + ')');
	}
    }

    /**
     * Moves to the next phase while index < phases.length - offset. With offset 1 and five phases,
     * index 3 advances to phase 4 and index 4 marks progress as finished. Always returns 100.
     */
    static final int advanceCursor(int offset) {
	int index = PhaseHolder.currentPhase.getIndex(false);
	if (index < PhaseIds.phases.length - offset)
	    PhaseHolder.currentPhase = PhaseIds.phases[1 + index];
	else
	    // The last phase is done: ProgressMonitor sees the finished state and ends the loading.
	    ProgressTracker.currentState = ProgressState.finishedState;
	return 100;
    }

    static final void clearStatics(int code) {
	StateReader.resetCaches(-112);
	ClientState.stateTable = null;
	WidgetLayer.layerData = null;
	if (code != 85)
	    clearStatics(-51);
	ZoneTable.table = null;
	AreaData.data = null;
	ResourceEntry.environmentGrid
	    = (EnvironmentSettings[][]) null;
	ConnectionState.connectionTable = null;
	RenderContext2.renderContext = null;
    }

    /**
     * A null queue yields a fresh empty copy, otherwise the copy constructor is used, and then one
     * parameter is set on the copy.
     */
    static final ActionQueue copyOf(ActionQueue queue, int index) {
	try {
	    ActionQueue copy
		= queue == null ? new ActionQueue() : new ActionQueue(queue);
	    copy.setParameter(-94, 9, 128);
	    return copy;
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrap(e, "hha.JA(" + (queue != null ? "{...}" : "null") + ',' + index + ')');
	}
    }

    TaskNode(SceneEntity3 entity, boolean flag) {
	super(flag);
	try {
	    this.entity = entity;
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrap(e, "hha.<init>(" + (entity != null ? "{...}" : "null") + ',' + flag + ')');
	}
    }

    public static void releaseStatics(boolean flag) {
	if (flag)
	    readConfig2 = null;
	readConfig1 = null;
	readConfig2 = null;
    }
}
