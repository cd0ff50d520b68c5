package examples;

/** The device-info library called the way an app calls it; the config given to saveConfig is the input. */
public final class DeviceInfoExample {
    /**
     * The first argument, when given and not empty, replaces the default config file.
     */
    public static void main(String[] args) {
        Host.run(DeviceInfoExampleBody.class, args, "examples/deviceinfo-config.json");
    }
}
