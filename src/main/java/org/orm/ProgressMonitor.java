/*
 * Two callbacks: one gives the maximum, the other reports progress.
 */
package org.orm;

/**
 * Receives the progress of a long task such as DDLGenerator's schema generation.
 */
public interface ProgressMonitor
{
    /**
     * A monitor that ignores every report.
     */
    public static final ProgressMonitor NULL = new ProgressMonitor()
    {
        public void maxProgressCalculated(int max)
        {
        }

        public void progressUpdate(int progress)
        {
        }
    };

    public void maxProgressCalculated(int max);

    public void progressUpdate(int progress);
}
