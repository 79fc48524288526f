/*
 * Downloads HTML pages, parses either the problem list or one problem's text with jsoup, and
 * writes the result through the provider. Each start command goes to a cached thread pool, and
 * synchronized methods serialize fetching and table writes on the service. Bound clients register
 * their messengers through IncomingHandler, and list fetches broadcast start, failure and finish
 * codes to them. A list fetch replaces every stored row, while a detail fetch fills in
 * pro_full_description on one row.
 */
package io.telvovo.utrudenieniapkp2.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import io.telvovo.utrudenieniapkp2.databases.RequestProvider;
import io.telvovo.utrudenieniapkp2.util.DebugLog;
import io.telvovo.utrudenieniapkp2.util.StreamFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RequestService extends Service {

	public static final String TAG             = RequestService.class.getSimpleName();
	/**
	 * A cached pool creates threads on demand and reuses idle ones, so commands never queue behind
	 * each other and may overlap.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Wrapped as a synchronized list because IncomingHandler changes it on the main thread while
	 * worker threads broadcast to it.
	 */
	List<Messenger>   clients         = Collections.synchronizedList(new ArrayList<>());
	private Handler   handler         = new IncomingHandler(this);
	private Messenger messenger       = new Messenger(handler);

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		DebugLog.log(TAG, "id=" + this.toString());
		executorService.execute(new IntentTask(this, intent));

		// START_STICKY lets the system restart the service with a null intent, which handleIntent
		// ignores.
		return START_STICKY;
	}

	final void handleIntent(Intent intent) {

		InputStream is;

		if (intent != null) {
			if ("action_fetch_problems".equals(intent.getAction())) {

				try {
					Message sendMsg = Message.obtain();
					// fetching started
					sendMsg.what = 1;
					sendToClients(clients, sendMsg);
					DebugLog.log(TAG, "service fetching ACTION_FETCH_PROBLEMS, status:"
										  + intent.getIntExtra("status", -1));

					ArrayList<ContentValues> cv;
					// A null stream from a failed fetch or a null list from a failed parse both
					// lead to code 3. A list that parsed but is empty still replaces the table and
					// leaves it empty.
					if ((is = fetchStream(intent)) != null && (cv = parseProblems(intent, is)) != null) {

						Uri contentUri = RequestProvider.getContentUri();
						replaceProblems(intent, contentUri, cv);
					} else {
						sendMsg = Message.obtain();
						// no stream could be fetched or read
						sendMsg.what = 3;
						sendToClients(clients, sendMsg);
					}
				} finally {
					// In finally so clients always get code 2, even after code 3 or an exception,
					// and can stop waiting.
					Message sendMsg = Message.obtain();
					// fetching finished
					sendMsg.what = 2;
					sendToClients(clients, sendMsg);
				}
			}

			// This branch sends no progress messages. If no detail block is found, the row stays
			// unchanged because updateProblem skips an empty list.
			if ("action_fetch_problem".equals(intent.getAction())) {

				DebugLog.log(TAG, "service fetching ACTION_FETCH_PROBLEM, status:"
									  + intent.getIntExtra("status", -1) + " url:" + intent.getStringExtra("url"));

				if ((is = fetchStream(intent)) != null) {
					ArrayList<ContentValues> cv = parseProblemDetail(intent, is);

					Uri contentUri = RequestProvider.getContentUri();
					updateProblem(intent, contentUri, cv);

				}
			}
		}
	}

	private synchronized void replaceProblems(Intent intent, Uri contentUri, ArrayList<ContentValues> cv) {
		DebugLog.log("xxx", "insert into table, " + intent.getExtras().keySet().toString());

		// Deleting every row before inserting means rows from an earlier fetch never survive a
		// successful list fetch.
		getContentResolver().delete(contentUri, null, null);
		getContentResolver().bulkInsert(contentUri, cv.toArray(new ContentValues[cv.size()]));

		getContentResolver().notifyChange(contentUri, null);
	}

	private synchronized void updateProblem(Intent intent, Uri contentUri, ArrayList<ContentValues> cv) {
		long id = intent.getLongExtra("_id", -1);
		DebugLog.log("xxx", "update table, " + intent.getExtras().keySet().toString());

		if (cv.size() > 0) {
			// Only the first ContentValues is used. The selection binds the intent's "_id" extra,
			// so with the default -1 no autoincremented row matches.
			getContentResolver().update(contentUri, cv.get(0),
					"_id=?", new String[]{"" + id});
			getContentResolver().notifyChange(contentUri, null);
		}
	}

	private synchronized InputStream fetchStream(Intent intent) {
		InputStream inputStream = null;
		// The intent's "url" extra is appended to a fixed site root, so callers pass a relative
		// path.
		final String url        = "http://www.mazowieckie.com.pl/" + intent.getStringExtra("url");
		DebugLog.log(TAG, "getting stream " + url);
		try {
			inputStream = StreamFetcher.getInstance(this).fetch(url);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable ignored) {
			// any other failure also leaves the stream null
		}
		return inputStream;
	}

	private ArrayList<ContentValues> parseProblems(Intent intent, InputStream inputStream) {
		DebugLog.log(TAG, "parsing page, " + intent.getExtras().keySet().toString());
		ArrayList<ContentValues> cv = new ArrayList<>();

		Document doc;
		try {
			doc = Jsoup.parse(inputStream, "utf-8", "");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		cv.addAll(parseProblemRows(doc, 1));
		cv.addAll(parseProblemRows(doc, 2));

		return cv;

	}

	private ArrayList<ContentValues> parseProblemRows(Document doc, int status) {
		DebugLog.log(TAG, "parse page status " + status);
		ArrayList<ContentValues> cv = new ArrayList<>();

		Elements tables =
				doc.select(String.format("div[id=qt-utrudnienia_quicktabs-ui-tabs%d]", status)).select("div[class^=views-row views-row-]");
		for (Element table : tables) {
			ContentValues cv_row = new ContentValues();
			cv_row.put("pro_time", table.select("div[class=views-field views-field-changed]").text());
			cv_row.put("pro_title", table.select("div[class=views-field views-field-title]").text());
			// The short description is stored empty, and pro_full_description stays unset until a
			// detail fetch fills it.
			cv_row.put("pro_description_short", "");
			cv_row.put("pro_url", table.select("div[class=views-field views-field-title]").select("a[href]").attr("href"));
			cv_row.put("pro_status", status);
			cv.add(cv_row);
		}

		DebugLog.log(TAG, "adding items count " + cv.size());

		return cv;
	}

	private ArrayList<ContentValues> parseProblemDetail(Intent intent, InputStream inputStream) {

		ArrayList<ContentValues> cv = new ArrayList<>();
		Document  doc;
		try {
			doc = Jsoup.parse(inputStream, "utf-8", "");
			Elements divs = doc.select("section[id=main-content]")
							   .select("div[class=field-items]>div[class^=field-item even]");
			// Only the first matching div is read because of the break below. Its paragraphs are
			// joined with blank lines, so the text ends with "\n\n".
			for (Element div : divs) {
				StringBuilder sb = new StringBuilder();
				for (Element paragraph : div.select("p")) {
					sb.append(paragraph.text()).append("\n\n");
				}
				ContentValues cv_row = new ContentValues();
				cv_row.put("pro_full_description", sb.toString());
				cv.add(cv_row);
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return cv;
	}

	private void sendToClients(List<Messenger> mClients, Message inMsg) {
		synchronized (mClients) {
			// Iterating from the end lets a dead client be removed at index i without shifting the
			// ones still to visit.
			for (int i = mClients.size() - 1; i >= 0; i--) {
				try {
					// Each client gets a fresh copy from the pool, because one Message object can
					// be queued only once.
					Message msg = Message.obtain();
					msg.what = inMsg.what;
					msg.setData(inMsg.getData());
					msg.replyTo = inMsg.replyTo;
					msg.arg1 = inMsg.arg1;
					msg.arg2 = inMsg.arg2;
					Messenger m = mClients.get(i);
					m.send(msg);
				} catch (RemoteException e) {
					mClients.remove(i);
				}
			}
		}

		Log.d(TAG, RequestService.class.getSimpleName() + " "
				   + new Exception().getStackTrace()[0].getMethodName()
				   + " after send client size: " + mClients.size());
	}

}
