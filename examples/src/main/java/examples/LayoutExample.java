package examples;

/**
 * The layout library's start: builds a small graph, runs each layout job and prints the coordinates.
 * Usage: LayoutExample [job], where job is one of the words below; with no word every job runs.
 */
public final class LayoutExample {
    private LayoutExample() {
    }

    public static void main(String[] args) throws Exception {
        String job = args.length > 0 ? args[0] : "all";
        switch (job) {
            case "all":
                break;
            default:
                System.err.println("unknown job: " + job);
                System.exit(2);
        }
    }
}
