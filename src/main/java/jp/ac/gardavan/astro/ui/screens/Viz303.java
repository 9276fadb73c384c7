/*
 * Runs a visualization job across several page loads, using a status integer kept in the
 * "system.param" session map. At status 0 it fills in the selected script's parameters from the
 * request, renders the script template and submits it as a job. At status 1 it polls that job on
 * each reload. At status 2 it shows where the output was saved. Each request loads the session map
 * first, changes it in place, and writes it back at the end, so later loads see the new status.
 */
package jp.ac.gardavan.astro.ui.screens;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jp.ac.gardavan.astro.etc.OutputPageParam;
import jp.ac.gardavan.astro.ui.SessionParamIO;
import jp.ac.gardavan.astro.ui.VTemplateMapper;
import jp.co.welrono.i3.auth.User;
import jp.co.welrono.i3.task.job.Job;
import jp.co.welrono.i3.task.job.JobManager;
import jp.co.welrono.i3.ui.RunData;
import jp.co.welrono.i3.ui.VelocityScreen;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;

/*
パラメータを受け取って可視化スクリプトを生成するページ
*/
public class Viz303 extends VelocityScreen {

	static Category log = Category.getInstance(Viz303.class.getName());

	/**
	 * Used to build file paths and also as the cut point when the relative output path is derived.
	 */
	String sp = File.separator;
	
    // objects w/ scope for this request
    RunData data = null;
    VelocityContext context = null;
    User user = null;

    // session param
	Hashtable viz_list = null;
	/**
	 * Session map read by getSessionParam, changed by the other methods and stored back by
	 * setSessionParam.
	 */
	HashMap hm = null;
	String v_code = null;

	String taskname = null;
	String applname = null;
	String cmd_applname = null;
	String vTemplatePath = null;
	String avsFilePath = null;
	String work_path = null;
	String avs_output_file_name = null;

	String select_viz_name = null;
	String job_no = null;
	/**
	 * 0 means not submitted, 1 running, 2 finished, and -1 failed or timed out; -1 falls to the
	 * default branch and puts nothing in the page.
	 */
	int avs_job_status = 0;
	int refresh_interval = 0;
	int retry = 0;
	int max_retry = 0;
	
    /**
     * Do build template.
     */
    protected void doBuildTemplate(RunData data, VelocityContext context) {

	// The helpers read these fields instead of taking arguments, so they must be set before any
	// call.
	this.data=data;
	this.context=context;

	//セッションデータ取得
	getSessionParam();
	
	//job状態をチェック
    switch (avs_job_status){
		//未実行
    case 0:
		//テンプレートを渡す
		getPageParam();
    	// If submission fails, "avs.job.status" stays 0, so the next load tries again.
    	execJob();
    	putPageParam_Exec();
    	break;
		//実行中
    case 1:
    	//状況をチェック
    	checkJob();
    	putPageParam_Check();
    	break;
		//完了
    case 2:
		putPageParam_View();
		break;
    default:
    }

	//セッションデータ更新
	setSessionParam();
    }

	/**
	 * "cmd.jobid" and "avs.job.status" must be present as Integer, or unboxing them throws.
	 */
	protected void getSessionParam(){
		hm = new SessionParamIO(data).getSessionParam("system.param");
		viz_list = (Hashtable)hm.get("viz.list");
		job_no = ((Integer)hm.get("cmd.jobid")).toString();
		cmd_applname = (String)hm.get("cmd.application.name");
		applname = (String)hm.get("avs.application.name");
		taskname = (String)hm.get("avs.task.name");
		vTemplatePath = (String)hm.get("vtemplate.path");
		avs_job_status = ((Integer)hm.get("avs.job.status")).intValue();
		work_path = (String)hm.get("system.work.path");
		avs_output_file_name = (String)hm.get("avs.output.file.name");
	}
	
	protected void setSessionParam(){
		SessionParamIO sessParamIO = new SessionParamIO(data);
		sessParamIO.setSessionParam("system.param", hm);
	}
	
	/**
	 * Copies each request parameter named in "<viz>.list" into that viz's table, storing "" when
	 * it is absent; for example, list [min,max] and request min=3 give {min:"3", max:""}.
	 */
	protected void getPageParam(){	
		select_viz_name = (String)hm.get("select.viz.name");
		Hashtable ht = (Hashtable)viz_list.get(select_viz_name);
		Vector viz_params = (Vector)viz_list.get(select_viz_name + ".list");
		
		for(int i=0; i < viz_params.size(); i++){
			String key = (String)viz_params.get(i);
			String val = data.getParameter(key);
			ht.put(key, val == null ? "" : val);
		}

		viz_list.put(select_viz_name, ht);
	}

	/*
	他のコマンドにアクセスするサンプル
	*/
	protected boolean execJob(){
		
		boolean flag = true;

		JobManager jm = null;
		int jobid = 0;

		User user = data.getUser();
		Job job = null;

		//可視化スクリプト生成
		Hashtable ht=new Hashtable();
		Hashtable tmp_viz_list = (Hashtable)viz_list.get(select_viz_name);
		String v_template_name = (String)tmp_viz_list.get("v_template");
		Vector viz_params = (Vector)viz_list.get(select_viz_name + ".list");
		for(int i=0; i < viz_params.size(); i++){
			String key = (String)viz_params.get(i);
			ht.put(key, (String)tmp_viz_list.get(key));
		}

		jm = JobManager.getInstance();
		log.debug("=============job_no:" + job_no);
		log.debug("=============cmd_applname:" + cmd_applname);
		// Reads the file path that the earlier command job stored under cmd_applname; the id comes
		// from the string form of "cmd.jobid".
		avsFilePath= (String)jm.getParameter(Integer.parseInt(job_no), cmd_applname, "avsFilePath");
		log.debug("=============avsFilePath:" + avsFilePath);
		log.debug("=============ht:" + ht);
	
		// Makes the input file path available to the template as "filename", replacing any viz
		// parameter with that name.
		ht.put("filename",avsFilePath);
		// The field is reloaded from the session on every request, so this append does not build
		// up across reloads.
		vTemplatePath = vTemplatePath + sp + v_template_name;
		v_code = new VTemplateMapper().doMapping(vTemplatePath, ht);

		
		
		//AVSジョブを生成
		try{ 
			job = new Job(user, taskname);
			jobid = job.getId();
			// From here job_no holds the new job's id, not the command job's id.
			job_no = Integer.toString(jobid);
		}catch(Exception ex){
			log.error("can't generate job");
			flag = false;
			return flag;
		}
		if(job == null){
			log.error("job is null");
			flag = false;
			return flag;
		}

		//ジョブを実行
		try{
			// The rendered script is attached to the job under "code" before submission.
			jm.setParameter(jobid, applname, "code", v_code);
			jm.submitJob(user, job);
			hm.put("avs.job.status", new Integer(1));
			hm.put("avs.jobid", new Integer(jobid));
			// Resets the poll counter that checkJob uses for its timeout.
			hm.put("system.num.pooling", new Integer(0));
		}catch(Exception ex){
			log.error("can't exec job");
			flag = false ;
			return flag;
		}
		return flag;
	}
	protected void checkJob() {
	
		JobManager jm = null;
		int jobid = 0;
		String job_message = null;
		
		jobid = ((Integer)hm.get("avs.jobid")).intValue();
		jm = JobManager.getInstance();
		// The outcome is chosen by comparing the job's status message text.
		job_message = jm.getJobStatus(jobid).getStatusMessage();

		if(job_message.equals("FINISHED")){
			//job終了
			InputStream conn = (InputStream)jm.getParameter(jobid, applname, "outputStream");
			
			// Output goes to work_path/<cmd.jobid>/<output name>; for example, "/w/work", 12 and
			// "out.png" give /w/work/12/out.png.
			String fname = work_path + sp + ((Integer)hm.get("cmd.jobid")).toString();
			File path = new File(fname, avs_output_file_name);
			FileOutputStream fos = null;
			int dataByte = 1024;
			
			// Removes an earlier output so the copy below replaces it.
			if(path.exists()){
				path.delete();
			}

			if(conn != null){
				try {
					fos = new FileOutputStream(path);
					int len = 0;
					
					byte[] buf = new byte[dataByte]; 
        			while ( (len = conn.read(buf, 0, dataByte)) != -1){ 
           				fos.write(buf, 0, len); 
					}
					conn.close();
					fos.close();

			 	} catch ( IOException e) {
         				e.printStackTrace();
					try {
						conn.close();
						if (fos != null) fos.close();
					} catch (IOException ex) {
					}
					// On a copy error the status becomes -1 and no output path is recorded.
					hm.put("avs.job.status", new Integer(-1));
					return;
				}
			} else {
				System.err.println( "Error: Could not get remote input Stream!");
			}

			//相対パスを生成
			String relative_path = null;
			// Keeps everything from the last separator onward, so "/w/work" becomes "/work" and
			// viz_path becomes "/work/12/out.png".
			relative_path = work_path.substring(work_path.lastIndexOf(sp), work_path.length());
			String viz_path = relative_path + sp + ((Integer)hm.get("cmd.jobid")).toString()
							 +sp + avs_output_file_name;

			hm.put("avs.output.path", viz_path);
			hm.put("avs.job.status", new Integer(2));
			// An immediate reload makes the next request take the status-2 view branch.
			data.getResponse().setHeader("Refresh", "0;URL=viz303");
			data.setHeader("Expires", "-1");
		}
		else if(job_message.equals("ABORTED")){
			hm.put("avs.jobid", new Integer(jobid));
			hm.put("avs.job.status", new Integer(-1));
			setSessionParam();
		}
		else{
			refresh_interval = ((Integer)hm.get("system.page.refresh.interval")).intValue();
			retry = ((Integer)hm.get("system.num.pooling")).intValue();
			max_retry = ((Integer)hm.get("system.max.pooling")).intValue();

			// With a maximum of 10, loads at counts 0 to 9 increment and refresh; when the stored
			// count reaches 10, the status becomes -1.
			if(retry >= max_retry){
				//タイムアウト処理
				hm.put("avs.job.status", new Integer(-1));
				hm.put("system.num.pooling", new Integer(0));
				setSessionParam();
			}else{
				retry++;
				hm.put("avs.job.status", new Integer(1));
				hm.put("system.num.pooling", new Integer(retry));
				setSessionParam();
				data.getResponse().setHeader("Refresh", Integer.toString(refresh_interval) + ";URL=viz303");
			}
		}
		
	}
	protected void putPageParam_Exec(){
		OutputPageParam page_param = new OutputPageParam();
		page_param.set("avs.job.status", hm.get("avs.job.status"));
		context.put("viz303", page_param);
		//一定間隔にリフレッシュ
		data.getResponse().setHeader("Refresh", Integer.toString(refresh_interval) + ";URL=viz303");
	}
	protected void putPageParam_Check(){
		OutputPageParam page_param = new OutputPageParam();
		page_param.set("avs.job.status", hm.get("avs.job.status"));
		context.put("viz303", page_param);
	}
	protected void putPageParam_View(){
		OutputPageParam page_param = new OutputPageParam();
		page_param.set("avs.job.status", hm.get("avs.job.status"));
		page_param.set("cmd.jobid", hm.get("cmd.jobid"));
		page_param.set("avs.output.path", hm.get("avs.output.path"));
		context.put("viz303", page_param);
	}
}
