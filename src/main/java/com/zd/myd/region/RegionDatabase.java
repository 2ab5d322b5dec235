/*
 * Keeps one shared SQLite connection to a region database file under an app data directory,
 * copying the bundled asset on first use when the file is absent. Each save method wipes one table
 * (provinces, cities or areas) and reinserts rows from server beans inside a transaction.
 * loadProvinces reads the three tables back into a province, city and area-name tree ordered by
 * id, linked through the father columns, and caches it in AppProfile. Every data method opens the
 * database lazily and quietly returns null or does nothing when opening fails.
 */
package com.zd.myd.region;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.zd.myd.session.AppProfile;
import com.zd.myd.model.CityBean;
import com.zd.myd.model.DistrictBean;
import com.zd.myd.model.ProvinceBean;
import com.zd.myd.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 封装数据库对象的类，提供读取数据和关闭数据的方法
 * 
 */
public class RegionDatabase
{
	/**
	 * Singleton returned by getInstance; once it exists, later calls ignore their arguments, so
	 * the path given on the first call wins.
	 */
	private static RegionDatabase instance;
   private SQLiteDatabase database;
	private Context context;
	private final int bufferSize = 400000;
	public static final String PACKAGE_NAME = "com.zd.myd";
    public static final String DATABASE_NAME = "messageDatabase.db";

	/**
	 * Default directory, replaced in the constructor by publicPath plus a package name;
	 * copyAndOpen joins it with DATABASE_NAME.
	 */
	public static String dataPath = "/data" + Environment.getDataDirectory().getAbsolutePath()
		+ "/" + PACKAGE_NAME;
	
	/**
	 * 私有方法，供本类的静态方法调用
	 * 
	 * @param context
	 */
	private RegionDatabase(Context context,String publicPath,String packageName)
    {
        this.context = context;
        // No separator is added, so publicPath must end with one; an empty packageName falls back
        // to the context's package, e.g. "/data/data/" and "com.zd.myd" give
        // "/data/data/com.zd.myd".
        dataPath = publicPath + (StringUtils.isEmpty(packageName)?context.getPackageName():packageName);
    }

    public static RegionDatabase getInstance(Context context,String publicPath,String packageName)
    {
        if (instance == null)
        {
            instance = new RegionDatabase(context,publicPath,packageName);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase()
    {
        return this.database;
    }

    public void setDatabase(SQLiteDatabase database)
    {
        this.database = database;
    }

	/**
	 * 数据库尚未打开时，复制并打开数据库
	 */
    public synchronized void openDatabase()
    {
			// If copyAndOpen fails it returns null, database stays null, and the next data call
			// tries again.
			if (database == null)
			{
				System.out.println(dataPath + "/" + DATABASE_NAME);
				database = copyAndOpen(dataPath + File.separator + DATABASE_NAME);
			}
	}

	/**
	 * Runs one city query per province and one area query per city inside a read-only transaction
	 * that is never marked successful. Returns null when the database can't be opened, a query
	 * throws, or HAT_PROVINCE has no rows, because the list is only created inside the loop.
	 */
	public synchronized ArrayList<Province> loadProvinces(){
		Cursor c = null;
		Cursor c2 = null;
		Cursor c3 = null;
		if (database == null)
		{
			openDatabase();
		}
		if (database == null) { return null; }
		try
		{
			database.beginTransaction();
			// 加载省份id
			String sql = "SELECT HAT_PROVINCE.provinceid,HAT_PROVINCE.province FROM HAT_PROVINCE ORDER BY HAT_PROVINCE.provinceid";
			c = database.rawQuery(sql, null);
			if (c == null) { return null; }
			ArrayList<Province> provinces = null;
			Province p = null;
			City city = null;
			String pid;
			while (c.moveToNext())
			{
				if ( p==null )
					provinces = new ArrayList<Province>();
				String pname = c.getString(c.getColumnIndex("province"));
				pid = c.getString(c.getColumnIndex("provinceid"));
				
				// A province starts only when the name differs from the previous row's, so
				// consecutive equal names merge: rows A, A, B give two provinces, and the second A
				// row's cities are never queried. A null name after the first row is skipped.
				if (p==null || (pname != null && !(pname.equals(p.name))))
				{
					p = new Province();
					p.name = pname;
					city = null;
					// 根据省份id查找出市id
					sql = "SELECT HAT_CITY.cityid, HAT_CITY.city FROM HAT_CITY "
							+ " WHERE "
							+ " HAT_CITY.father=?"
							+ " ORDER BY HAT_CITY.cityid";
					// Bound to the province id; pid is then overwritten with each city id, and the
					// next province row reassigns it before it is used again.
					c2 = database.rawQuery(sql, new String[] { pid });
					// 在遍历2级查询，根据省的id，同时遍历查询出本省所有的市id，查询是否有对应的区县id
					while (c2.moveToNext())
					{
						String cname = c2.getString(c2.getColumnIndex("city"));
						// 根据市id，查找本市下的所有区县信息
						pid = c2.getString(c2.getColumnIndex("cityid"));
						
						
						// Cities follow the same rule within a province. city is reset for each
						// new province.
						if (city==null || (cname != null && !(cname.equals(city.name))))
						{
							city = new City();
							city.name = cname;
							// 根据市id查找关联的区县
							sql = "SELECT HAT_AREA.area FROM HAT_AREA WHERE HAT_AREA.father=?"
									+ " ORDER BY HAT_AREA.areaid";
							c3 = database.rawQuery(sql, new String[] { pid });
							// 检查到有区县信息，添加进入该市的区县列表
							while (c3.moveToNext())
							{
								String areaName = c3.getString(c3.getColumnIndex("area"));
								if (areaName != null)
								{
									
									city.areas.add(areaName );
								}
							}
							// Closed per city so that only one area cursor is open at a time; the
							// finally block closes whichever cursor an exception left open.
							if (c3 != null && !c3.isClosed())
								c3.close();
							// 将本市添加到 省份 中
							p.cities.add(city);
						}
						
					}
					if (c2 != null && !c2.isClosed())
						c2.close();
					provinces.add(p);
				}
				
			}
			
			// The tree, possibly null, is stored in the AppProfile for this context before being
			// returned.
			AppProfile.getProfile(context).setProvinces(provinces);
			return provinces;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Ended here, so the inTransaction guard in finally does not end it a second time.
			database.endTransaction();
			return null;
		}
		finally
		{
			if (c != null && !c.isClosed())
				c.close();
			if (c2 != null && !c2.isClosed())
				c2.close();
			if (c3 != null && !c3.isClosed())
				c3.close();
			if (database.inTransaction())
				database.endTransaction();
		}
	}
	
	/**
	 * Stores each bean's sguid as provinceid and sname as province. The DELETE runs before
	 * beginTransaction, so a failure during the inserts rolls back only the inserts.
	 */
	public synchronized void saveProvinces(ArrayList<ProvinceBean> pb)
	{
		if (database == null)
		{
			openDatabase();
		}
		if (database == null) { return; }
		try{

            database.execSQL("DELETE FROM HAT_PROVINCE");
            database.beginTransaction();

			ContentValues values = null;
			for (ProvinceBean province : pb)
			{
				 values = new ContentValues();
				 values.put("provinceid", province.getSguid() );
				 values.put("province", province.getSname() );
				 database.insert("HAT_PROVINCE", null, values);
			}
			// Marked successful only after every insert has run; the endTransaction in finally
			// then commits the rows.
			database.setTransactionSuccessful();;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (database.inTransaction())
				database.endTransaction();
		}
		finally
		{
			if (database.inTransaction())
				database.endTransaction();
		}
	}
	
	/**
	 * Same pattern for HAT_CITY; father holds the province id that loadProvinces binds when
	 * querying a province's cities.
	 */
	public synchronized void saveCities(ArrayList<CityBean> pb)
	{
		if (database == null)
		{
			openDatabase();
		}
		if (database == null) { return; }
		try{
			
			database.execSQL("DELETE FROM HAT_CITY");
            database.beginTransaction();
			
			ContentValues values = null;
			for (CityBean city : pb)
			{
				values = new ContentValues();
				values.put("cityid", city.getSguid() );
				values.put("city", city.getSname() );
				values.put("father", city.getSprovinceid() );
				database.insert("HAT_CITY", null, values);
			}
			database.setTransactionSuccessful();;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (database.inTransaction())
				database.endTransaction();
		}
		finally
		{
			if (database.inTransaction())
				database.endTransaction();
		}
	}
	
	/**
	 * Same pattern for HAT_AREA; father holds the city id that loadProvinces binds when collecting
	 * a city's areas.
	 */
	public synchronized void saveDistricts(ArrayList<DistrictBean> pb)
	{
		if (database == null)
		{
			openDatabase();
		}
		if (database == null) { return; }
		try{
			
			database.execSQL("DELETE FROM HAT_AREA");
            database.beginTransaction();
			
			ContentValues values = null;
			for (DistrictBean disc : pb)
			{
				values = new ContentValues();
				values.put("areaid", disc.getSguid() );
				values.put("area", disc.getSname() );
				values.put("father", disc.getScityid() );
				database.insert("HAT_AREA", null, values);
				
				// Only writes an error-level log for an area with exactly this name; what is
				// stored does not change.
				if ("测试".equals(disc.getSname()))
				{
					Log.e("====测试有的====", disc.getSname());
					
				}
			}
			database.setTransactionSuccessful();;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (database.inTransaction())
				database.endTransaction();
		}
		finally
		{
			if (database.inTransaction())
				database.endTransaction();
		}
	}
	
	/**
	 * 数据库文件不存在时从assets复制，然后打开数据库
	 * 
	 * @param databaseFilename
	 *            String
	 * @return SQLiteDatabase
	 */
	private SQLiteDatabase copyAndOpen(String databaseFilename)
	{
		SQLiteDatabase data = null;
		try
		{
			// The asset is copied only when no file exists at the path, so an existing database,
			// including rows rewritten by the save methods, is kept.
			if (!(new File(databaseFilename)).exists())
			{

				InputStream is = context.getAssets().open(DATABASE_NAME);

				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(databaseFilename);
					byte[] buffer = new byte[bufferSize];
					int length = 0;
					while ((length = is.read(buffer)) > 0)
					{
						fos.write(buffer, 0, length);
					}
					fos.close();
					fos = null;
				}
				finally
				{
					// fos is still set only when the copy failed before the normal close, so the
					// partial file is deleted and the exception reaches the catch blocks below,
					// leaving data null.
					if (fos != null)
					{
						try
						{
							fos.close();
						}
						catch (IOException e2)
						{
							e2.printStackTrace();
						}
						new File(databaseFilename).delete();
					}
					is.close();
				}
			}
			// Opened read-write without localized collators; an SQLite error here is not an
			// IOException and propagates to the caller.
			data = SQLiteDatabase.openDatabase(databaseFilename, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		catch (FileNotFoundException e1)
		{
			Log.e("Database", "File not found");
			e1.printStackTrace();
		}
		catch (IOException e1)
		{
			Log.e("Database", "IO exception");
			e1.printStackTrace();
		}
		return data;
	}



	/**
	 * 关闭数据库
	 */
	public void close2()
	{
		// The field keeps the closed object, so later data methods will not reopen it; calling
		// this before any successful open throws.
		database.close();
	}
	
}
