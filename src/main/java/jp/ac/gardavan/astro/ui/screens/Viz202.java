/*
 * Shows the status of a submitted job on a progress page. The job id comes from the "job_id"
 * request parameter, and the application name comes from the session map under
 * "cmd.application.name". JobManager then returns the job's "cmdStatus" parameter. A missing or
 * empty id, or any failure while reading the status, sends the client to the error page. The
 * session map is only read here, never written back.
 */
package jp.ac.gardavan.astro.ui.screens;

import java.util.HashMap;

import jp.ac.gardavan.astro.etc.OutputPageParam;
import jp.ac.gardavan.astro.ui.SessionParamIO;
import jp.co.welrono.i3.task.job.JobManager;
import jp.co.welrono.i3.ui.RunData;
import jp.co.welrono.i3.ui.VelocityScreen;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;

/**
 * job 進捗確認作成画面
 * 
 */
public class Viz202 extends VelocityScreen {

	/** ログ比較用 */
	static Category log = Category.getInstance(Viz202.class.getName());

	/** インターフェース用変数 */
	RunData data = null;

	/** Velocity 用コンテクスト */
	VelocityContext context = null;

	/**
	 * セッションから取得したパラメータ保持用HashMap
	 */
	HashMap hm = null;

	/**
	 * Status検索用job_id
	 */
	String job_id = null;

	/**
	 * JOBから取得したCommand処理のStatus
	 */
	String cmdStatus = null;

	String applname = null;

	/**
	 * viz202.vm 画面テンプレート作成
	 * 
	 * @param data
	 * @param context
	 */
	protected void doBuildTemplate(RunData data, VelocityContext context) {

		this.data = data;
		this.context = context;

		getSessionParam();
		if (getPageParam()) {
			if (getCmdStatus()) {
				putPageParam();
			} else {
				redirect("error", data);
			}
		} else {
			redirect("error", data);
		}
	}

	/**
	 * セッションからパラメータを取得
	 * 
	 */
	protected void getSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// セッションからパラメータ取得
		hm = sessParamIO.getSessionParam("system.param");
		applname = (String) hm.get("cmd.application.name");
	}

	/**
	 * JOBよりStatusを取得
	 * 
	 */
	protected boolean getCmdStatus() {
		boolean status = true;

		// JOB Manager によるGet Parameter
		JobManager jobMgr = JobManager.getInstance();

		try {
			// Integer.parseInt runs inside the try, so a non-numeric id is caught like any other
			// failure and leads to the error page. A status that is not a String fails the cast
			// and is caught the same way.
			cmdStatus = (String) jobMgr.getParameter(Integer.parseInt(job_id),
					applname, "cmdStatus");
		} catch (Exception e) {
			log.error("JOBからステータス情報を取得できませんでした。");
			return false;
		}
		return status;
	}

	/**
	 * post parameterからjobidを取得
	 * 
	 */
	protected boolean getPageParam() {

		job_id = data.getParameter("job_id");

		// An empty string is treated like an absent parameter.
		if (job_id == null || job_id.equals("")) {
			return false;
		}

		return true;

	}

	/**
	 * 出力画面用パラメータをtemplateに
	 * 
	 */
	protected void putPageParam() {
		OutputPageParam param = new OutputPageParam();
		param.set("cmd.jobid", job_id);

		// コマンドの実行Status
		param.set("cmd.status", cmdStatus);
		context.put("viz202", param);
	}

}
