package jp.ac.gardavan.astro.ui.screens;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jp.ac.gardavan.astro.etc.OutputPageParam;
import jp.ac.gardavan.astro.ui.SessionParamIO;
import jp.co.welrono.i3.auth.User;
import jp.co.welrono.i3.task.job.Job;
import jp.co.welrono.i3.task.job.JobManager;
import jp.co.welrono.i3.ui.RunData;
import jp.co.welrono.i3.ui.VelocityScreen;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;

/**
 *（背景処理）コマンドスクリプト実行画面
 */
public class Viz103 extends VelocityScreen {

	/** ログ比較用 */
	static Category log = Category.getInstance(Viz103.class.getName());

	/** インターフェース用変数 */
	RunData data = null;

	/** Velocity 用コンテクスト */
	VelocityContext context = null;

	/** ユーザインスタンス */
	User user = null;

	/** 選択コマンド名　Viz101のリスト選択形(radioボタン)で受け取る */
	String select_command_name = null;

	/** コマンドリスト情報ハッシュテーブル */
	Hashtable command_list = null;

	/** セッション用ハッシュマップ */
	HashMap hm = null;

	String job_no = null;

	String taskname = null;
	String applname = null;

	String work_path = null;

	/**
	 * Viz103 画面テンプレート作成
	 * 
	 * @param data
	 *            INTERFACE RUN DATA
	 * @param context
	 *            Velocity CONTEXT
	 */
	protected void doBuildTemplate(RunData data, VelocityContext context) {

		this.data = data;
		this.context = context;

		getSessionParam();
		getPageParam();

		if (execJob()) {
			putPageParam();
		}
		setSessionParam();
	}

	/**
	 * セッションから取得したパラメータから コマンド名リストファイルを取得
	 * 
	 */
	protected void getSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		// セッションからパラメータ取得
		hm = sessParamIO.getSessionParam("system.param");
		command_list = (Hashtable) hm.get("command.list");
		select_command_name = (String) hm.get("select.command.name");

		applname = (String) hm.get("cmd.application.name");
		taskname = (String) hm.get("cmd.task.name");

		work_path = (String) hm.get("system.work.path");
	}

	/**
	 * セッションにパラメータを登録 次画面参照用
	 * 
	 */
	protected void setSessionParam() {
		SessionParamIO sessParamIO = new SessionParamIO(data);

		sessParamIO.setSessionParam("system.param", hm);
	}

	/**
	 * セッションから取得したコマンドリストから パラメータを複数に渡すことはないが、後のバージョンののことを考慮し パラメータVectorに複数パラメータファイルが存在可能としている
	 */
	protected boolean execJob() {
		boolean status = true;
		Job job = null;
		JobManager jobMgr = null;

		User user = data.getUser();

		// serialize して渡せるためHashTableで渡す(Vector Hashtable どちらも可能)
		Hashtable commandParam = new Hashtable();

		// セッションから取得した値から選択されたコマンドパラメータリストを作成
		Hashtable paramValList = (Hashtable) command_list
				.get(select_command_name);

		// 選択されたコマンド名に対する登録コマンドパラメータ名リストをラスから取得
		Vector paramList = (Vector) command_list.get(select_command_name
				+ ".list");

		// コマンドスクリプトパラメータ情報を設定
		commandParam.put("command.name", select_command_name);
		commandParam.put("param.list", paramList);
		commandParam.put("param", paramValList);

		try {
			// Jobの生成
			job = new Job(user, taskname);
			job_no = Integer.toString(job.getId());

		} catch (Exception e) {
			log.error("jobが生成できませんでした。");
			return false;
		}

		// JOBのセットアップ
		if (job != null) {
			jobMgr = JobManager.getInstance();
			try {
				// コマンドスクリプトファイルを起動サーバのワークディレクトリに設定
				jobMgr.setParameter(job.getId(), applname, "workDir", work_path);

				// Commandの実行パラメータ設定
				jobMgr
						.setParameter(job.getId(), applname, "commandParam",
								commandParam);

				// JOB NOを渡す
				jobMgr.setParameter(job.getId(), applname, "jobId", new Integer(
						job.getId()));

				// JOBの実行
				jobMgr.submitJob(user, job);
			} catch (Exception e) {
				log.error("Jobを実行できませんでした。");
				return false;
			}

		} else {
			log.error("jobが生成されていません。");
			return false;
		}

		return status;
	}

	/**
	 * feed back got parameter. the parameter is stored in Hashtable object
	 * parameter number depends on command that is selected now.
	 */
	protected void getPageParam() {
		Hashtable paramValList = null;

		// cutting selected command parameter set
		paramValList = (Hashtable) command_list.get(select_command_name);

		// cutting key of parameter in the command parameter set
		Enumeration returnParamKeys = paramValList.keys();

		// setting back returnd parameter
		while (returnParamKeys.hasMoreElements()) {
			String key = (String) returnParamKeys.nextElement();
			String val = data.getParameter(key);
			paramValList.put(key, val == null ? "" : val);
		}

		// updated range of value in selected command parament set
		command_list.put(select_command_name, paramValList);
	}

	/**
	 * コマンド実行パラメータを 渡す各コマンドにより表示するパラメータが異なる
	 * 
	 */
	protected void putPageParam() {
		OutputPageParam param;

		Hashtable paramValList = null;
		Vector paramList = null;

		// cutting selected command parameter set
		paramValList = (Hashtable) command_list.get(select_command_name);

		// cutting selected command parameter key list
		paramList = (Vector) command_list.get(select_command_name + ".list");

		for (int i = 0; i < paramList.size(); i++) {
			System.out.println("@" + paramList.get(i));
		}

		// ALL parameter set to output page parameter
		param = new OutputPageParam();

		param.set("select.command.name", select_command_name);
		param.set("job.no", job_no);
		param.set("param.list", paramList);
		param.set("value.list", paramValList);
		context.put("viz103", param);
	}

}
