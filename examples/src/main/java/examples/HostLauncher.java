package examples;

import java.util.Arrays;

/**
 * The start of the IDE-hosted parts (002-005): creates the host stand-ins of stubs/ and the project's
 * real classes and sets them going. The first argument picks the job, the rest are its arguments.
 */
public final class HostLauncher {
    private HostLauncher() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: HostLauncher JOB [ARGS...]");
            System.exit(2);
        }
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        switch (args[0]) {
            default:
                System.err.println("unknown job: " + args[0]);
                System.exit(2);
        }
    }
}
