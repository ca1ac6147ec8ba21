/*
 * Pairs a task with a result state from an enum whose only constant is NONE. Both are fixed at
 * construction, and there are no accessors.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** Outcome of a task action. */
public class TaskResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ResultState {
        NONE
    }

    private Task mTask;
    private ResultState mResultState;

    public TaskResult(Task task, ResultState resultState) {
        mTask = task;
        mResultState = resultState;
    }
}
