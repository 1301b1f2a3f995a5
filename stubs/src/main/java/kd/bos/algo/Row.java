package kd.bos.algo;

import java.util.Arrays;

/**
 * Stand-in of the host platform's row: its values by column index.
 */
public class Row {
    private final Object[] values;

    public Row(Object[] values) {
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
