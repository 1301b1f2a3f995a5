package kd.bos.algo.dataset;

import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.env.jvm.JvmEnvironment;

/**
 * Stand-in of the host platform's dataset base: subclasses give the row description, the rows
 * and what closing releases.
 */
public abstract class AbstractDataSet implements DataSet {
    protected RowMeta rowMeta;

    protected AbstractDataSet(String name, JvmEnvironment environment) {
    }

    protected abstract RowMeta createTargetRowMeta();

    protected abstract InnerRowIterator createIterator();

    protected abstract void realClose();

    @Override
    public Iterator<Row> iterator() {
        return createIterator();
    }

    @Override
    public RowMeta getRowMeta() {
        return createTargetRowMeta();
    }

    @Override
    public void close() {
        realClose();
    }
}
