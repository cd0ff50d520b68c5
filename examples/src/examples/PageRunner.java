package examples;

/**
 * Plays the script host of a page: builds it from a page file, runs its host actions, prints the
 * events and method results the engine gives back, and writes a screenshot under target/.
 */
public final class PageRunner {

    public static void main(String[] args) {
        // The first argument, when given and not empty, replaces examples/page.json.
        Host.run(PageRunnerBody.class, args, "examples/page.json");
    }
}
