/*
 * Carries an operation's services, string inputs and output rows, and fetches one page of entities
 * over HTTP. Outputs are built field by field with addOutput and committed as one record by
 * pushRow. run feeds each answered entity to a RowSource and leaves the last record's next-page
 * link in next for the caller to pass back.
 */
package SolveVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What an operation runs with: its services and inputs, and the rows it outputs.
 */
public class ExecutionContext {
  public final Map<String, Object> services = new HashMap<String, Object>();
  public final Map<String, String> inputs = new HashMap<String, String>();
  public final List<DataRecord> rows = new ArrayList<DataRecord>();
  /** The "rows@next" of the last record that a request answered with; the caller clears it. */
  public String next;
  private DataRecord row = new DataRecord();

  public Object getService(String name) { return services.get(name); }

  public String getInput(String name) { return inputs.get(name); }

  public void addOutput(String name, String value) { row.set(name, value); }

  public void pushRow() {
    rows.add(row);
    row = new DataRecord();
  }

  /**
   * GETs the entity set that params name, with their filter, select and top or the next page's
   * link, and hands each entity of the answer to the source as a record.
   */
  public void run(ResultSink sink, DataRecord params, RowSource source) throws ConnectorException {
    // Options present in params are appended URL-encoded, each followed by '&', so filter and top
    // give base/Accounts?$filter=...&$top=10&; customurlparams is appended unencoded after them.
    StringBuilder url = new StringBuilder(params.get("url")).append('/').append(params.get("entityset")).append('?');
    for (String option : new String[] {"filter", "select", "top"}) {
      if (params.get(option) != null) url.append('$').append(option).append('=').append(BaseConnector.encode(params.get(option))).append('&');
    }
    if (params.get("customurlparams") != null) url.append(params.get("customurlparams"));
    JSONObject answer = BaseConnector.request("GET", url.toString(), null, params).getJSONObject("d");
    JSONArray results = answer.getJSONArray("results");
    for (int i = 0; i < results.length(); i++) {
      JSONObject entity = results.getJSONObject(i);
      DataRecord record = new DataRecord();
      for (String name : entity.keySet()) {
        Object value = entity.get(name);
        // Nested objects and arrays are skipped. JSON null becomes a null value and other scalars
        // become their text, each stored under "properties:" plus the JSON name.
        if (!(value instanceof JSONObject || value instanceof JSONArray)) record.set("properties:" + name, value == JSONObject.NULL ? null : value.toString());
      }
      record.set("meta:nextpage", answer.optString("__next", null));
      sink.add(record);
    }
    // Iterates the whole sink, including records added before this call, and reads rows@next after
    // processRecord so the source can set it; an empty sink leaves next untouched.
    for (DataRecord record : sink) {
      source.processRecord(record);
      next = record.get("rows@next");
    }
  }
}
