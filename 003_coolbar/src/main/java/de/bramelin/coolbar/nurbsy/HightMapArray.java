/*
 * Provides a height field whose heights come from a float array indexed as [u][v]. The U size is
 * the number of rows, the V size is the length of row 0, and getHeight reads the array with no
 * checks beyond Java's own bounds checks. The nested Type registers data as a persistence-managed
 * field with id 0. setData sends writes through data$FIELD, which reaches Type.setObject and
 * assigns the array, while reads through the type go through getData.
 */
package de.bramelin.coolbar.nurbsy;

import de.bramelin.graph.GraphState;
import de.bramelin.imp3d.objects.HeightField;
import de.bramelin.persistence.ManageableType;
import de.bramelin.persistence.SCOType;
import de.bramelin.reflect.ClassAdapter;

public class HightMapArray extends de.bramelin.imp3d.objects.HeightField {

	float[][] data;
	
	public HightMapArray(float[][] data) {
		this.data=data;
	}
	
	public HightMapArray() {
	}

	@Override
	public int getUSize(GraphState gs) {
		return data.length;
	}

	@Override
	public int getVSize(GraphState gs) {
		// An array with no rows throws an index exception here, since row 0 is read.
		return data[0].length;
	}

	@Override
	public float getHeight(int x, int y, GraphState gs) {
		return data[x][y];
	}

	/**
	 * Returns the SCO type for this class.
	 * 
	 * @return SCO type for this class
	 */
	public ManageableType getManageableType()
	{
		return $TYPE;
	}

	public static final Type $TYPE;

	/**
	 * Maps field id 0 to data in both directions and hands every other id to SCOType.
	 */
	public static class Type extends SCOType
	{
		public Type (Class c, SCOType supertype)
		{
			super(c, supertype);
		}

		public Type (HightMapArray representative, SCOType supertype)
		{
			super(representative, supertype);
		}

		Type (Class c)
		{
			super (c, SCOType.$TYPE);
		}

		static SCOType.Field _addManagedField (Type t, String name, int modifiers, de.bramelin.reflect.Type type, de.bramelin.reflect.Type componentType, int id)
		{
			return t.addManagedField (name, modifiers, type, componentType, id);
		}

		@Override
		protected void setObject (Object o, int id, Object value)
		{
			switch (id)
			{
				case 0:
					((HightMapArray) o).data = (float[][]) value;
					return;
			}
			super.setObject (o, id, value);
		}

		@Override
		protected Object getObject (Object o, int id)
		{
			switch (id)
			{
				case 0:
					return ((HightMapArray) o).getData ();
			}
			return super.getObject (o, id);
		}

		private static final int SUPER_FIELD_COUNT = 0;
		/**
		 * One field is declared here on top of none from the supertype, so the count is 1.
		 */
		protected static final int FIELD_COUNT = SUPER_FIELD_COUNT + 1;

		@Override
		public Object newInstance ()
		{
			return new HightMapArray ();
		}
	}

	public static final SCOType.Field data$FIELD;

	static
	{
		// The package-private constructor makes SCOType.$TYPE the supertype.
		$TYPE = new Type (HightMapArray.class);
		data$FIELD = Type._addManagedField ($TYPE, "data", 8388608, ClassAdapter.wrap (float[][].class), null, 0);
		$TYPE.validate ();
	}

	/**
	 * Returns the value of field <code>data</code>.
	 * 
	 * @return value of field <code>data</code>
	 */
	public float[][] getData()
	{
		return data;
	}

	/**
	 * Sets the value of field <code>data</code>.
	 * 
	 * @param value
	 *            new value of field <code>data</code>
	 */
	public void setData (float[][] value)
	{
		// The write goes through the field descriptor, not straight into data, so it takes the
		// path the persistence layer manages.
		data$FIELD.setObject (this, value);
	}

}
