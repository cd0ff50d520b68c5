package examples;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts an example's body under Robolectric, the Android host here. The body is a class run with
 * RobolectricTestRunner; it reads the input file's path from the "example.input" property.
 */
public final class Host {

    /**
     * The property must be set before the body runs because the body reads it. The exit code is 1
     * if any test failed, after each failure's trace is printed.
     */
    public static void run(Class<?> body, String[] args, String defaultInput) {
        System.setProperty("example.input", args.length > 0 && !args[0].isEmpty() ? args[0] : defaultInput);
        Result result = JUnitCore.runClasses(body);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
