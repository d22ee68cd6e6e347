/*
 * Runs a paged entity query. execute gathers region, division, filter, columns and row limit from
 * the context and query record, and stores them as request parameters. It then passes itself to
 * context.run, and processRecord handles each record delivered to it. Each accepted record has its
 * properties:* fields copied to output columns and is pushed as one row. Paging state travels in
 * the 'rows@next' value, which pairs the next-page link with the running row count so a later
 * execute can resume and stop once the limit is met.
 */
package SolveVex;

public class EntitySearch extends BaseConnector implements RowSource, Describable {
    private ExecutionContext context;
    private DataRecord connection;
    /**
     * Rows pushed so far across all pages; restored from rows@next when a query resumes.
     */
    private int rowsReturned = 0;
    /**
     * Zero or less means no limit; taken from the query's 'limit' value.
     */
    private int rowLimit = 0;

    @Override
    public void execute(ExecutionContext context) throws ConnectorException {
        this.context = context;
        
        initialize(this.context);

        LanguageService languageService = (LanguageService) this.context.getService("language.service");
        this.connection = languageService.getRecord("_connection");
        DataRecord queryRec = languageService.getRecord("_query");
        String region = params.get("Region");
        String division = params.get("Division");

        // An empty or missing Division falls back to the default division for the given region.
        if(StringUtils.isNullOrEmpty(division)) {
            division = getDefaultDivision(region);
        }

        String serviceUri = this.context.getInput("serviceuri");
        String tableName = this.context.getInput("tablename");
        String filter = queryRec.get("EXACT_Filter");
        String properties = queryRec.get("EXACT_Columns");
        // When 'limit' is absent, toInt's default of 0 applies, which means unlimited.
        this.rowLimit = StringUtils.toInt(queryRec.get("limit"), 0);

        if(!StringUtils.isNullOrEmpty(filter)) {
            params.set("filter", filter);
        }

        // Only a positive limit is sent as 'top'; for example, limit 50 sets top to "50".
        if(this.rowLimit > 0) {
            params.set("top", ""+ this.rowLimit);
        }

        if(!StringUtils.isNullOrEmpty(properties)) {
            params.set("select", properties);
        }

        params.set("url", BaseConnector.buildUrl(region, division, serviceUri));
        params.set("entityset", tableName);

        // "rows@next" holds the next page link and the rows returned so far, separated by '|'
        if(!StringUtils.isNullOrEmpty(this.context.getInput("rows@next"))) {
            // For example, "<link>|40" sends the skip-token part of the link as custom URL
            // parameters and records 40 rows already returned.
            String[] tokenAndCount = StringUtils.split(this.context.getInput("rows@next"), true, "|");
            params.set("customurlparams", extractSkipToken(tokenAndCount[0]));
            this.rowsReturned = StringUtils.toInt(tokenAndCount[1], 0);
        } 

        // Returns without issuing a request when earlier pages already met the limit, e.g. limit
        // 40 with 40 rows returned.
        if((this.rowLimit > 0) && (this.rowsReturned >= this.rowLimit)) { 
            return; 
        }

        this.context.run(new ResultSink(), params, this);
    }

    /**
     * Keeps the link's text from '$skiptoken=' to its end and drops everything before it.
     */
    private String extractSkipToken(String skipToken) {
        return skipToken.substring(skipToken.indexOf("$skiptoken="));
    }

    @Override
    public String getDescription() {
        StringBuffer desc = new StringBuffer();
        desc.append("<rsb:info                     desc='Searches for an entity in ExactOnline given an entity name.'>");
        desc.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        desc.append("<output name='id'             desc='Id of the returned entity.' />");
        desc.append("<output name='*'              desc='Entities may be returned with many values.' />");
        desc.append("</rsb:info>");
        return desc.toString();
    }

    @Override
    public void processRecord(DataRecord recordFromLanguage) throws ConnectorException {
         // Counts and emits a record only while under the limit. With limit 2, the third and later
         // records are ignored.
         if((this.rowLimit <= 0) || ((this.rowLimit > 0) && (this.rowsReturned < this.rowLimit))) { 
            this.rowsReturned += 1;

            String nextPage = recordFromLanguage.get("meta:nextpage");

            // The count written here already includes this record, so a resumed execute starts
            // from the correct total.
            if(!StringUtils.isNullOrEmpty(nextPage)) { 
                recordFromLanguage.set("rows@next", nextPage + "|" + this.rowsReturned);
            }

            for(String propertyName : recordFromLanguage.getNames("properties:*")) {
                // strip the "properties:" prefix
                String columnName = propertyName.substring(11,propertyName.length());
                
                this.context.addOutput(columnName, recordFromLanguage.get(propertyName));
            }

            this.context.pushRow(); 
        }
    }
}
