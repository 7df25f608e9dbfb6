package b5;

import java.util.Arrays;
import java.util.List;

public final class k_2 {

    public static List z(Object[] array) {
        return Arrays.asList(array);
    }
}
