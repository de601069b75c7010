/*
 * Describes one database query: the filter, projection and sort objects plus their JSON text
 * forms, paging and hint settings, the cursor, batch and request counters, and a QueryResult that
 * collects the documents returned. The constructors and setQuery, setProjection and setSort format
 * each object with a JsonFormatter and store an empty string for null. The plain set*String
 * setters change only the text. reset clears only the counters. reset and incrementRequestCount
 * are synchronized, but the other accessors are not, so callers on several threads must coordinate
 * themselves.
 */
package unnamed;

import java.io.Closeable;
import java.time.Duration;

public class DbQuery {
  /**
   * Sentinel value for a limit; the limit field itself starts at 0, not at this value.
   */
  public static final int NO_LIMIT = -1;

  /**
   * Each instance gets its own result, and addResult appends to it; reset leaves it untouched, so
   * documents pile up until a caller replaces or clears it.
   */
  protected QueryResult result = new QueryResult("query result");
  protected ServerConnection user = null;
  protected String database = "", collection = "";
  protected String hint = "";
  /**
   * Both start at 0; no range check is applied when they are set.
   */
  protected int skip, limit;
  /**
   * Stays null until setMaxTime; getMaxTimeString passes it to the formatter unchanged.
   */
  protected Duration maxTime = null;
  protected Object query, projection, sort;
  protected String queryString, projectionString, sortString;
  protected Object context = null; // store anything
  protected String comment = "";

  protected long total = 0;
  protected int batchIndex, requestCount;
  protected ResultType resultType;
  protected int options = 0;
  protected int batchSize = 0;
  /**
   * Counted down and up with no bounds, so it can go below zero; for example, setBatchSize(2)
   * followed by three decrementRemaining calls gives -1.
   */
  protected int remainingBatch = 0; // reset to batchSize by setBatchSize
  /**
   * Only stored and returned here; this class never closes it.
   */
  protected Closeable cursor = null; // Cursor if not null
  protected int depth = 0;
  protected boolean finished = false;
  protected int displayLimit = 0;

  public DbQuery(Object query, Object projection, Object sort) {
    this(query, projection, sort, ResultType.QUERY_RESULT);
  }

  public DbQuery(Object query, Object projection, Object sort, ResultType resultType) {
    this.query = query;
    this.projection = projection;
    this.sort = sort;
    this.resultType = resultType;

    // Runs before the strings are built; on a new object the counters are already 0, so the state
    // is the same as the field defaults.
    reset();
    Formatter formatter = new JsonFormatter();
    // The text is a snapshot taken now; changing the query object later does not update
    // queryString, but setQuery does.
    queryString = query == null ? "" : formatter.format(query).text;
    projectionString = projection == null ? "" : formatter.format(projection).text;
    sortString = sort == null ? "" : formatter.format(sort).text;
  }

  /**
   * Leaves query, projection and sort null while their strings are empty, matching what the
   * formatting constructor produces for null inputs.
   */
  public DbQuery(ResultType resultType) {
    this.resultType = resultType;
    reset();
    queryString = "";
    projectionString = "";
    sortString = "";
  }

  public DbQuery(Document json) {
    // Chains to the constructor with null objects, so the strings are empty, and then preloads one
    // document into the result.
    this(null, null, null, ResultType.QUERY_RESULT);
    this.addResult(json);
  }

  public String getMaxTimeString() {
    return CertificateUsageCodec.formatDuration(maxTime);
  }

  public void setMaxTime(Duration maxTime) {
    this.maxTime = maxTime;
  }

  /**
   * Clears only the total, batch index and request count. Query, paging, batch size and
   * collected results are kept.
   */
  public synchronized void reset() {
    total = 0;
    batchIndex = 0;
    requestCount = 0;
  }

  public Object getQuery() {
    return query;
  }

  public Object getProjection() {
    return projection;
  }

  public boolean isTailable() {
    return false;
  }

  public Object getSort() {
    return sort;
  }

  public int getSkip() {
    return skip;
  }

  public void setSkip(int skip) {
    this.skip = skip;
  }

  public int getLimit() {
    return limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  public void setCollection(String collection) {
    this.collection = collection;
  }

  public void addResult(Document json) {
    result.add(json);
  }

  public void setBatchIndex(int i) {
    batchIndex = i;
  }

  public void nextBatch() {
    batchIndex++;
  }

  public int getBatchIndex() {
    return batchIndex;
  }

  public synchronized void incrementRequestCount() {
    requestCount++;
  }

  public int getRequestCount() {
    return requestCount;
  }

  public QueryResult getResult() {
    return result;
  }

  public String getDatabase() {
    return database;
  }

  public String getCollection() {
    return collection;
  }

  /**
   * Returns "" when there is no connection or the connection has no authorizer; otherwise it
   * returns the authorizer's name.
   */
  public String getUserName() {
    String username = "";
    if (user != null && user.getAuthorizer() != null) {
      username = user.getAuthorizer().getName();
    }
    return username;
  }

  public Object getContext() {
    return context;
  }

  public void setContext(Object context) {
    this.context = context;
  }

  public String getHint() {
    return hint;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  public long getTotal() {
    return total;
  }

  public void setTotal(long total) {
    this.total = total;
  }

  public ResultType getResultType() {
    return resultType;
  }

  public void setResultType(ResultType resultType) {
    this.resultType = resultType;
  }

  public String getQueryString() {
    return queryString;
  }

  /**
   * Sets only the text, so queryString can stop matching the query object; the projection and sort
   * string setters behave the same way.
   */
  public void setQueryString(String queryString) {
    this.queryString = queryString;
  }

  public String getProjectionString() {
    return projectionString;
  }

  public void setProjectionString(String projectionString) {
    this.projectionString = projectionString;
  }

  public String getSortString() {
    return sortString;
  }

  public void setSortString(String sortString) {
    this.sortString = sortString;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public int getOptions() {
    return options;
  }

  public void setOptions(int options) {
    this.options = options;
  }

  public Closeable getCursor() {
    return cursor;
  }

  public void setCursor(Closeable cursor) {
    this.cursor = cursor;
  }

  public ServerConnection getUser() {
    return user;
  }

  public void setUser(ServerConnection user) {
    this.user = user;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(int batchSize) {
    // Also refills remainingBatch; for example, setBatchSize(50) and then three decrements give
    // 47, and calling setBatchSize(50) again restores 50.
    this.batchSize = batchSize;
    this.remainingBatch = batchSize;
  }

  public int getRemainingBatch() {
    return remainingBatch;
  }

  public void decrementRemaining() {
    remainingBatch--;
  }

  public void incrementRemaining() {
    remainingBatch++;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public boolean isFinished() {
    return finished;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public int getDisplayLimit() {
    return displayLimit;
  }

  public void setDisplayLimit(int displayLimit) {
    this.displayLimit = displayLimit;
  }

  public void setQuery(Object query) {
    // Keeps queryString in step by reformatting with a new JsonFormatter; null becomes an empty
    // string.
    this.query = query;
    Formatter formatter = new JsonFormatter();
    queryString = query == null ? "" : formatter.format(query).text;
  }

  public void setProjection(Object projection) {
    this.projection = projection;
    Formatter formatter = new JsonFormatter();
    projectionString = projection == null ? "" : formatter.format(projection).text;
  }

  public void setSort(Object sort) {
    this.sort = sort;
    Formatter formatter = new JsonFormatter();
    sortString = sort == null ? "" : formatter.format(sort).text;
  }

}
