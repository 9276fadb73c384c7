/*
 * Runs an external shell command for one job and reports its exit code to registered listeners.
 * Callers first fill the state through the setters (command table, job id, work directory and
 * stdout file name) and then call start. start builds the argument list, runs "sh" with it and
 * collects standard output. It then saves that output under the job directory and fires the exit
 * event to every listener. The getters return the output text and the paths computed by the last
 * start.
 */
package jp.ac.gardavan.astro.adapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.welrono.i3.task.application.ApplicationAdapter;
import jp.co.welrono.i3.task.application.ApplicationEvent;
import jp.co.welrono.i3.task.application.ApplicationEventListener;

public class CmdExecAdapter implements ApplicationAdapter{
  /**
   * Listeners for the exit event, kept in registration order; a listener added twice is notified
   * twice.
   */
  private transient Vector listeners;
    Hashtable ht = null;
    String sp = File.separator;
    String workDir = null;
    String jobWorkDirPath=null;
    String avsFilePath=null;
    String stdoutFile= null;
    String cmdStatus=null;
    String avsFile=null;
    int jobid;
    /**
     * Exit value of the last completed run, passed in the exit event.
     */
    int status;

    public CmdExecAdapter() {
	listeners = new Vector();
    }

    public void addApplicationEventListener(ApplicationEventListener l) {
	listeners.addElement(l);
    }

    public void removeApplicationEventListener(ApplicationEventListener l) {
	listeners.removeElement(l);
    }
    private void fireApplicationExited(Object source, int status) {
	fireApplicationExited(new ApplicationEvent(source, status));
    }
    private void fireApplicationExited(ApplicationEvent event) {
	Vector targets;
	if(listeners.size() > 0) {
	    synchronized(this) {
		// A snapshot taken under the lock lets a listener add or remove listeners during delivery
		// without disturbing the loop below.
		targets = (Vector) listeners.clone();
	    }
	    Enumeration e = targets.elements();
	    while(e.hasMoreElements()) {
		ApplicationEventListener l =
		    (ApplicationEventListener )e.nextElement();
		l.applicationExited(event);
	    }
	}
    }
    public Boolean isStreaming(){
	return Boolean.FALSE;
    }
    public String getApplicationName(){
	return "CmdExecAdapter";
    }
    /**
     * Needs ht to hold "command.name" (String), "param.list" (Vector of keys in argument order)
     * and "param" (Hashtable from key to value), and needs workDir, jobid and stdoutFile set
     * beforehand.
     */
    public void start() throws IOException {
	StringBuffer sbArgs = null;
	String command = (String)ht.get("command.name");
	Vector paramList = (Vector)ht.get("param.list");
	Hashtable param = (Hashtable) ht.get("param");      
	//仕事用ディレクトリを作成する
	jobWorkDirPath = workDir + sp + String.valueOf(jobid);
	File newDir = new File(jobWorkDirPath);
	// The result of mkdirs is not checked, so an existing directory is reused.
	newDir.mkdirs();
	//パラメータを取得する
	int sz = paramList.size();
	sbArgs = new StringBuffer();
	Vector paramArgs = new Vector();
	// Values are taken in param.list order and each becomes one argument even if it contains
	// spaces; sbArgs only joins them for the log line.
	for(int i=0;i<sz;i++){
	    String pObj = (String)paramList.get(i);
	    String pStr = (String) param.get(pObj);
	    //複数パラメータの場合 
	    sbArgs.append(" ");
	    sbArgs.append(pStr);
	    paramArgs.add(String.valueOf(pStr));
	}
	System.out.println("========workDir:"+workDir);
	System.out.println("========jobid:"+jobid);
	// Same path as the job directory created above.
	avsFilePath = workDir + sp + String.valueOf(jobid);
	System.out.println("========avsFilePath:"+avsFilePath);
	Vector argList = new Vector();
	// Only the command string is split on whitespace. Example: command "run.sh -v", workDir "/w",
	// jobid 7 and values "a", "b" give argv sh, run.sh, -v, /w/7, a, b.
	StringTokenizer st = new StringTokenizer("sh " + command);
	while (st.hasMoreTokens()) {
	    argList.add(st.nextToken());
	}
	argList.add(avsFilePath);
	argList.addAll(paramArgs);
	String[] argv = (String[]) argList.toArray(new String[argList.size()]);
	StringBuffer cmd = new StringBuffer();
	cmd.append(command+" "+avsFilePath+sbArgs.toString());
	try {
	    // The error stream is discarded, so a child that writes much to it is not left blocked.
	    Process process = new ProcessBuilder(argv).redirectError(ProcessBuilder.Redirect.DISCARD).start();
	    // Closing the child's stdin gives it end of input at once.
	    process.getOutputStream().close();
	    System.out.println("adapter command:"+cmd.toString());
	    BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
	    String line = null;
            String resultText = "";
            // Standard output is read to the end before waitFor, so the child cannot stall on a
            // full pipe while this thread waits for it.
            while ((line = r.readLine()) != null) {
                resultText += line + "\n";
            }
            r.close();
	    process.waitFor();
	    status = process.exitValue();
	    cmdStatus=resultText;
	    // The file is written inside the job directory; getBytes encodes with the platform default
	    // charset.
	    String outFileName = workDir+sp+String.valueOf(jobid) +sp+stdoutFile;
	    
	    FileOutputStream fos = new FileOutputStream(outFileName);
	    fos.write(resultText.getBytes());
	    fos.close();
	    // Listeners are notified only after normal completion. An interrupt is logged and returns
	    // without an event, keeping the thread's interrupt flag, and an IOException is rethrown.
	    fireApplicationExited(this, status); 
	} catch(InterruptedException ex) {
	    System.err.println("exception "+ex);
	    Thread.currentThread().interrupt();
	} catch (IOException e) {
	    System.err.println("Exception "+e.getMessage());
	    throw e;
	}
    }

    public void setCommandParam(Hashtable ht) {
	this.ht = ht;
    }
    public void setJobId(Integer jobInt) {
      jobid = jobInt.intValue();
    }

    public void setWorkDir(String workDir) {
      this.workDir=workDir;
    }
    public void setStdoutFile(String stdoutFile) {
      this.stdoutFile=stdoutFile;
    }

  public void setAvsFile(String avsFile) {
    this.avsFile=avsFile;
  }
    public String getCmdStatus(){
	return cmdStatus;
    }
    public String getJobWorkDirPath(){
	return jobWorkDirPath;
    }   
    public String getAvsFilePath(){
	return avsFilePath;
    }   
}
