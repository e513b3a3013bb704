/*
 * Keeps SSL certificate records in a local database and converts between its rows and
 * SslCertification objects. Each public method opens its own SSLCertificateDatabaseManager with
 * the instance's fixed name and version, runs one read or write, then closes it, so no connection
 * is kept between calls. All public methods are synchronized on the controller, so calls on one
 * instance run one at a time. Reads turn absent columns into empty strings, while writes log any
 * exception and report it as false.
 */
package com.lanmetro.cerificate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.sqldatabase.SSLCertificateDatabaseManager;

import java.util.ArrayList;

public class CertificateController {
	private Context context;
	/**
	 * The defaults here are replaced in the constructor, so every manager opened by this class
	 * uses the values set there.
	 */
	private int databaseVersion = 1;
	private String databaseName = "";

	/**
	 * Fixes the database to "cert_db" at version 1; each method passes both, together with the
	 * stored context, when it opens a manager.
	 */
	public CertificateController(Context c){
		this.context = c;

		databaseName = "cert_db";
		databaseVersion = 1;
	}

	/**
	 * Returns every row as an SslCertification: an empty list when the table has no rows, null
	 * when the query gives no cursor, and only the rows read so far if an exception stops the
	 * loop.
	 */
	synchronized public ArrayList<SslCertification> getCertificationListFromDB(){
		ArrayList<SslCertification> mSSlCertificationList = null;
		SSLCertificateDatabaseManager mSSLCertificateDatabaseManager = new SSLCertificateDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = mSSLCertificateDatabaseManager.query();
		if(cursor != null){
			try{
				String server_id = "";
				String server_uid = "";
				String issuer_dn = "";
				String not_after = "";
				String not_before = "";
				String subject_dn = "";
				String public_key = "";

				mSSlCertificationList = new ArrayList<SslCertification>();

				// moveToFirst is false on an empty cursor, which skips the loop and leaves the
				// empty list to be returned.
				if(cursor.moveToFirst()){
					do{
						// getColumnIndex gives -1 for an absent column, and the field then becomes
						// an empty string; the same pattern repeats for each column below.
						if(cursor.getColumnIndex("_id") != -1)
							server_id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
						else
							server_id = "";

						if(cursor.getColumnIndex("server_uid") != -1)
							server_uid = cursor.getString(cursor.getColumnIndex("server_uid"));
						else
							server_uid = "";

						if(cursor.getColumnIndex("issuer_dn") != -1)
							issuer_dn = cursor.getString(cursor.getColumnIndex("issuer_dn"));
						else
							issuer_dn = "";

						if(cursor.getColumnIndex("not_after") != -1)
							not_after = cursor.getString(cursor.getColumnIndex("not_after"));
						else
							not_after = "";

						if(cursor.getColumnIndex("not_before") != -1)
							not_before = cursor.getString(cursor.getColumnIndex("not_before"));
						else
							not_before = "";

						if(cursor.getColumnIndex("subject_dn") != -1)
							subject_dn = cursor.getString(cursor.getColumnIndex("subject_dn"));
						else
							subject_dn = "";

						if(cursor.getColumnIndex("public_key") != -1)
							public_key = cursor.getString(cursor.getColumnIndex("public_key"));
						else
							public_key = "";

						SslCertification mSslCertification = new SslCertification();
						mSslCertification.setId(server_id);
						mSslCertification.setServerUid(server_uid);
						mSslCertification.setIssuerDN(issuer_dn);
						mSslCertification.setNotAfter(not_after);
						mSslCertification.setNotBefore(not_before);
						mSslCertification.setSubjectDN(subject_dn);
						mSslCertification.setPublicKey(public_key);

						mSSlCertificationList.add(mSslCertification);

						// The cursor advances before the isAfterLast test, so with three rows the
						// third moveToNext moves past the end and the loop stops after three
						// records.
						cursor.moveToNext();

					}while(!cursor.isAfterLast());
				}
			}catch(Exception e){
				DebugLog.log(e);
			}
			// The catch does not return, so the cursor is closed even after a failed row.
			cursor.close();
		}
		mSSLCertificateDatabaseManager.close();

		return mSSlCertificationList;
	}

	/**
	 * Returns the record for one server_uid, or null when the argument is null or empty, when no
	 * cursor or no row comes back, or when the first row's stored uid differs from the argument.
	 */
	synchronized public SslCertification getCertificationFromDB(String server_uid){

		if(server_uid == null || server_uid.equals(""))return null;

		SslCertification mSslCertification = null;
		SSLCertificateDatabaseManager mSSLCertificateDatabaseManager = new SSLCertificateDatabaseManager(context, databaseName, null, databaseVersion);
		Cursor cursor = mSSLCertificateDatabaseManager.query(server_uid);

		if(cursor != null){
			try{
				String db_server_uid = "";
				String server_id = "";
				String issuer_dn = "";
				String not_after = "";
				String not_before = "";
				String subject_dn = "";
				String public_key = "";

				if(cursor.moveToFirst()){
					if(cursor.getColumnIndex("server_uid") != -1)
						db_server_uid = cursor.getString(cursor.getColumnIndex("server_uid"));
					else
						db_server_uid = "";

					// Only the first row is checked; if its server_uid column is absent, the empty
					// value never equals the non-empty argument, so null is returned.
					if(db_server_uid.equals(server_uid)){
						// Here _id is read with getString, while the list method reads it with
						// getInt and converts it.
						if(cursor.getColumnIndex("_id") != -1)
							server_id = cursor.getString(cursor.getColumnIndex("_id"));
						else
							server_id = "";

						if(cursor.getColumnIndex("issuer_dn") != -1)
							issuer_dn = cursor.getString(cursor.getColumnIndex("issuer_dn"));
						else
							issuer_dn = "";

						if(cursor.getColumnIndex("not_after") != -1)
							not_after = cursor.getString(cursor.getColumnIndex("not_after"));
						else
							not_after = "";

						if(cursor.getColumnIndex("not_before") != -1)
							not_before = cursor.getString(cursor.getColumnIndex("not_before"));
						else
							not_before = "";

						if(cursor.getColumnIndex("subject_dn") != -1)
							subject_dn = cursor.getString(cursor.getColumnIndex("subject_dn"));
						else
							subject_dn = "";

						if(cursor.getColumnIndex("public_key") != -1)
							public_key = cursor.getString(cursor.getColumnIndex("public_key"));
						else
							public_key = "";

						mSslCertification = new SslCertification();
						mSslCertification.setId(server_id);
						mSslCertification.setServerUid(db_server_uid);
						mSslCertification.setIssuerDN(issuer_dn);
						mSslCertification.setNotAfter(not_after);
						mSslCertification.setNotBefore(not_before);
						mSslCertification.setSubjectDN(subject_dn);
						mSslCertification.setPublicKey(public_key);
					}
				}
			}catch(Exception e){
				DebugLog.log(e);
			}
			cursor.close();
		}
		mSSLCertificateDatabaseManager.close();

		return mSslCertification;
	}

	/**
	 * Returns false only when an exception is thrown; server_uid is passed on without a null or
	 * empty check.
	 */
	synchronized public boolean deleteCertificationFromDB (String server_uid){
		try{
			SSLCertificateDatabaseManager mSSLCertificateDatabaseManager = new SSLCertificateDatabaseManager(context, databaseName, null, databaseVersion);
			mSSLCertificateDatabaseManager.delete(server_uid);
			mSSLCertificateDatabaseManager.close();
		}catch(Exception e){
			DebugLog.log(e);
			return false;
		}

		return true;
	}

	/**
	 * server_uid selects the row to change, while the record's own uid is the value written to the
	 * server_uid column, so the two can differ; cleanBeforeUpdate is passed through to the manager
	 * unchanged.
	 */
	synchronized public boolean updateCertificateToDB (String server_uid,SslCertification mSslCertification,boolean cleanBeforeUpdate){

		if(server_uid == null || server_uid.equals("")
				|| mSslCertification == null)
			return false;

		try{
			// Six columns are filled and _id is not among them, so the record's id is never
			// written.
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("server_uid", mSslCertification.getServerUid());
			mContentValues.put("issuer_dn", mSslCertification.getIssuerDN());
			mContentValues.put("not_after", mSslCertification.getNotAfter());
			mContentValues.put("not_before", mSslCertification.getNotBefore());
			mContentValues.put("subject_dn", mSslCertification.getSubjectDN());
			mContentValues.put("public_key", mSslCertification.getPublicKey());

			SSLCertificateDatabaseManager mSSLCertificateDatabaseManager = new SSLCertificateDatabaseManager(context, databaseName, null, databaseVersion);
			mSSLCertificateDatabaseManager.update(mContentValues, server_uid, cleanBeforeUpdate);
			mSSLCertificateDatabaseManager.close();
		}catch(Exception e){
			DebugLog.log(e);
			return false;
		}

		return true;
	}

	/**
	 * Inserts the record as a new row and returns false only for a null record or a thrown
	 * exception; its server_uid is not checked first.
	 */
	synchronized public boolean newCertificateToDB (SslCertification mSslCertification){

		if(mSslCertification == null)
			return false;

		try{
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("server_uid", mSslCertification.getServerUid());
			mContentValues.put("issuer_dn", mSslCertification.getIssuerDN());
			mContentValues.put("not_after", mSslCertification.getNotAfter());
			mContentValues.put("not_before", mSslCertification.getNotBefore());
			mContentValues.put("subject_dn", mSslCertification.getSubjectDN());
			mContentValues.put("public_key", mSslCertification.getPublicKey());

			SSLCertificateDatabaseManager mSSLCertificateDatabaseManager = new SSLCertificateDatabaseManager(context, databaseName, null, databaseVersion);
			mSSLCertificateDatabaseManager.insert(mContentValues);
			mSSLCertificateDatabaseManager.close();
		}catch(Exception e){
			DebugLog.log(e);
			return false;
		}

		return true;
	}
}
