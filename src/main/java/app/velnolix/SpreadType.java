/*
 * Each constant pairs a column count with the row count that full-screen rendering pads to; the
 * name has one digit per row, so SPREAD_3_3 means two rows of three.
 */
package app.velnolix;

public enum SpreadType {
	SPREAD_4_4(4, 2),
	SPREAD_3_3(3, 2),
	SPREAD_3_3_3(3, 3),
	SPREAD_2_2_2(2, 3),
	SPREAD_2_2_2_2(2, 4),
	SPREAD_2_2_2_2_2(2, 5),
	SPREAD_2_2(2, 2),
	SPREAD_1_1_1(1, 3),
	SPREAD_1_1_1_1(1, 4);
	
	public final int itemsPerRow;
	public final int rowCount;
	
	SpreadType(int itemsPerRow, int rowCount) {
		this.itemsPerRow = itemsPerRow;
		this.rowCount = rowCount;
	}
}
