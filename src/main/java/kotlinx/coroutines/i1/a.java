/*
 * Gives each CoroutineScheduler.WorkerState a case number from 1 to 5, indexed by ordinal, so
 * switches can branch on fixed ints.
 */
package kotlinx.coroutines.i1;

/**
 * Switch map over the ordinals of {@link CoroutineScheduler.WorkerState}.
 */
public final class a {
    /**
     * Sized from values() at class load; any state not set below keeps 0.
     */
    public static final int[] $SwitchMap$kotlinx$coroutines$i1$CoroutineScheduler$WorkerState = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        // PARKING gets 1 whatever its ordinal is.
        $SwitchMap$kotlinx$coroutines$i1$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$kotlinx$coroutines$i1$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$kotlinx$coroutines$i1$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$kotlinx$coroutines$i1$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.RETIRING.ordinal()] = 4;
        $SwitchMap$kotlinx$coroutines$i1$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
