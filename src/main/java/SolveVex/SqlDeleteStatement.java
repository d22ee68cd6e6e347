/*
 * Parses and renders a DELETE FROM statement whose optional condition is either an ordinary WHERE
 * clause or WHERE EXISTS with a sub-select.
 */
package SolveVex;

public class SqlDeleteStatement extends SqlStatement {
	/**
	 * Sub-query of a WHERE EXISTS clause, if the statement has one.
	 */
	private SqlSelect subquery;

	public SqlDeleteStatement() {}
	
	public SqlDeleteStatement(SqlParser p) throws Exception {
		parseFromClause(p);
		
		// Both lookahead tokens are consumed by this test. If they are not WHERE EXISTS, the
		// parser is rewound here so parseConditions sees the WHERE itself.
		int pos = p.getPosition();
		if(p.nextToken().equals("WHERE") && p.nextToken().equals("EXISTS")) {
			p.expect("SELECT");
			subquery = new SqlSelect(p);
		} else {
			p.setPosition(pos);
			parseConditions(p, true);
			finishParsing(p);
		}
	}

	@Override
	protected SqlStatement newInstance() {
		return new SqlDeleteStatement();
	}

	@Override
	public String toSql(SqlContext context) {
		StringBuilder buf = new StringBuilder();

		buf.append("DELETE FROM ").append(context.formatName(tableName));
		if(subquery != null) {
			buf.append(" WHERE EXISTS ").append(subquery.toSql(context));
		} else {
			if(whereClause != null) {
				buf.append(" WHERE ");
				appendWhere(buf, context);
			}
		}

		return buf.toString();
	}

	public void parseFromClause(SqlParser p) throws Exception {
		p.expect("FROM");
		SqlToken token = p.nextToken();
		if(token.isEnd()) {
			// Rejects a statement that stops right after FROM.
			throw p.error(SqlMessages.localize("Expected table name but statement ended prematurely."));
		}

		tableToken = token;
		tableName = token.value;
	}

	public SqlSelect getSubquery() { return subquery; }
}
