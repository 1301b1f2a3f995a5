package kd.bos.superquery;

import java.util.List;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

/**
 * Result handle. The id stays usable on the server until close is called with it.
 */
public interface QueryResult {
    //查询结果ID，可用于copy、fetch、close出另一个查询结果，或者查询结果分页
    String id();
    //查询结果每列的类型
    RowMeta meta();
    //查询结果的总行数
    long count();
    /**
     * 如果查询结果相对较小，使用{@link SuperQueryClient#query(QueryContext, String)}直接取回；
     * 如果查询结果较大，可使用{@link SuperQueryClient#query(QueryContext, String, Object[])}执行查询，然后使用{@link SuperQueryClient#fetch(String, int, int)}进行分页操作;
     * 如果查询结果大小未知，可使用{@link SuperQueryClient#queryDataSet(QueryContext, String, Object[])}查询，返回的结果可进行流式读取。
     * 为保持语义一致，在取得查询结果直到{@link SuperQueryClient#close(String)}方法显示调用之前可以多次调用此方法，每次返回内容相同。
     * @return 查询结果中的所有行
     */
    List<Row> getRows();

    //查询结果类型，0表示执行类语句的结果，不含数据行
    int getResultType();
}
