/*
 * Checks that a TaskRun calls its IRun's doBefore and finishWork on the test thread but
 * doWorkInterruption on another thread, hands the work's returned array to finishWork, and logs a
 * start line naming the task under the info tag.
 */
package com.welnorix.krizcikrozscijpfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TaskRunTest extends AppTestBase {

    @Test
    public void workRunsInTheBackgroundAndFinishesOnTheMainThread() throws Exception {
        Thread main = Thread.currentThread();
        // Synchronized because the callbacks that add to it may run on different threads.
        List<String> steps = Collections.synchronizedList(new ArrayList<String>());
        new TaskRun(new IRun() {
            public void doBefore() {
                steps.add("before on main: " + (Thread.currentThread() == main));
            }

            public Object[] doWorkInterruption(TaskRun task) {
                task.myPublishProgress(50, "half");
                // The worker's thread check travels as a string in result[0], so finishWork can
                // record it beside its own.
                return new Object[] {"work on main: " + (Thread.currentThread() == main)};
            }

            public void finishWork(Object[] result) {
                steps.add(result[0] + ", finish on main: " + (Thread.currentThread() == main));
            }

            public void cancelCurrentTaskManIRun(Object[] arr) {}

            public String myTaskName() {
                return "counting";
            }
        }).execute();
        // Two entries mean both doBefore and finishWork have run.
        waitFor(() -> steps.size() == 2);
        assertEquals(Arrays.asList("before on main: true", "work on main: false, finish on main: true"), steps);
        // The bracketed name in the expected prefix is what myTaskName returns.
        assertTrue(ShadowLog.getLogsForTag("info").stream().anyMatch(l -> l.msg.startsWith(">>>> [counting] start:")));
    }
}
