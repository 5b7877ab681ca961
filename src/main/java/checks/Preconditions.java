package checks;

public class Preconditions {

    public static <T> T requireNotNull(T value, String name) {
        if (value == null) throw new NullPointerException(name + " must not be null");
        return value;
    }
}
