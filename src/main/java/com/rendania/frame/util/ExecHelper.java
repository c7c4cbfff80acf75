package com.rendania.frame.util;

import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs external commands and collects their exit status and output.
 */
public class ExecHelper
{
    public static class ExecResult
    {
        public String[] command;
        public Process process;
        public long startTimeMillis;
        /**
         * -1 means no exit status was obtained: exec failed, the wait was interrupted, or a timed
         * wait ran out. toString and execFull both test for it.
         */
        public int exitStatus = -1;
        public String stdout;
        public String stderr;

        public ExecResult(final String[] cmd)
        {
            command = cmd;
        }

        @Override
        public String toString()
        {
            if (command == null)
            {
                return "no command";
            }
            // A timed-out process also keeps -1, so it is reported by the else branch.
            if (exitStatus != -1)
            {
                return Arrays.asList(command) +
                       "\nSTDOUT:\n" + stdout +
                       "\nSTDERR:\n" + stderr +
                       "\nSTATUS: " + exitStatus;
            }
            else
            {
                return "Exception in exec or waitFor";
            }
        }
    }

    public static String readStream(final InputStream stream)
    {
        // "\A" matches only at the start of input, so the whole stream comes back as one token. An
        // empty stream yields "".
        final Scanner scanner = new Scanner(stream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * Waits with no time limit and logs an interrupt.
     */
    public static ExecResult exec(final String... command)
    {
        return execWait(command, false);
    }

    public static ExecResult execWait(final String[] command, final boolean interruptible)
    {
        return execFull(command, interruptible, true);
    }

    /**
     * execFull - execute a command in a Process
     * @param command        String[]. Command to execute.
     * @param interruptible  boolean. If true, wait at most 4.5 seconds for the process to exit.
     * @param logInterrupted boolean. If true, write log if interrupted.
     * @return ExecResult -
     *           If interrupted or timed out while waiting, the ExecResult keeps an exit status of -1.
     *           If the process exits normally or with error, the stdout and stderr of the process is
     *           converted to strings and assigned to the ExecResult, along with the exit status.
     */
    public static ExecResult execFull(final String[] command, final boolean interruptible, final boolean logInterrupted)
    {
        final ExecResult result = new ExecResult(command);
        result.startTimeMillis = SystemClock.uptimeMillis();
        BufferedInputStream stdin  = null;
        InputStream         stderr = null;

        try
        {
            result.process = Runtime.getRuntime().exec(command);
            stdin  = new BufferedInputStream(result.process.getInputStream());
            stderr = new BufferedInputStream(result.process.getErrorStream());
            // Both streams are drained while the process runs, so a full pipe cannot stall it.
            final InputStream out = stdin, err = stderr;
            final FutureTask<String> stdoutTask = new FutureTask<>(() -> readStream(out));
            final FutureTask<String> stderrTask = new FutureTask<>(() -> readStream(err));
            new Thread(stdoutTask).start();
            new Thread(stderrTask).start();
            waitForExit(result, interruptible);
            // A timed-out wait reaches here with -1, so it is warned as well.
            if (result.exitStatus != 0)
            {
                AppLog.warn("ExecHelper", "Non-zero exit from " + Arrays.asList(command) + ": " + result.exitStatus);
            }
            // Output is kept only once an exit status is known. On a timeout, stdout and stderr
            // stay null.
            if (result.exitStatus != -1)
            {
                result.stdout = stdoutTask.get();
                result.stderr = stderrTask.get();
            }
        }
        catch (final IOException | ExecutionException ioe)
        {
            AppLog.errorThrowable("ExecHelper", "Couldn't run " + Arrays.asList(command), ioe);
        }
        catch (final InterruptedException ie)
        {
            if (logInterrupted)
            {
                AppLog.warnThrowable("ExecHelper", "Interrupted running " + Arrays.asList(command), ie);
            }
        }
        finally
        {
            // The nested finally closes stderr even when closing stdin throws.
            if (result.process != null)
            {
                try
                {
                    if (stdin != null)
                    {
                        stdin.close();
                    }
                }
                catch (final IOException ignored)
                {
                }
                finally
                {
                    try
                    {
                        if (stderr != null)
                        {
                            stderr.close();
                        }
                    }
                    catch (final IOException ignored)
                    {
                    }
                }
            }
        }
        return result;
    }

    public static void waitForExit(final ExecResult result, final boolean timed) throws InterruptedException
    {
        if (timed)
        {
            // After 4500 ms without an exit this returns false, and exitStatus stays -1.
            final boolean exited = result.process.waitFor(4500L, TimeUnit.MILLISECONDS);
            if (exited)
            {
                result.exitStatus = result.process.exitValue();
            }
        }
        else
        {
            result.exitStatus = result.process.waitFor();
        }
    }
}
