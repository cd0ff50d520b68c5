package examples;

/**
 * Plays the host of the face-liveness module: script calls and the camera's detection results come
 * from a JSON file (default examples/face.json; its shape is in README.md).
 */
public final class FaceExample {
    public static void main(String[] args) {
        // An empty or missing first argument keeps examples/face.json.
        Host.run(FaceExampleBody.class, args, "examples/face.json");
    }
}
