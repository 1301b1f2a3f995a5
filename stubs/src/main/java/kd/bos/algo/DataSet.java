package kd.bos.algo;

/**
 * Stand-in of the host platform's dataset: rows read in turn, then closed.
 */
public interface DataSet extends Iterable<Row> {
    RowMeta getRowMeta();

    void close();
}
