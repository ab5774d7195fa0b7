/*
 * Runs as a Quartz job that prints cache statistics for a project through the singleton
 * CacheServiceXMemClientImpl. start() builds a scheduler from StdSchedulerFactory, starts it and
 * registers this class under a cron trigger, so Quartz later creates an instance and calls
 * execute. Both settings are read from ConfigUtil whenever an instance is constructed, and a null
 * or empty value falls back to a built-in default.
 */
package com.calroro.srt.common.cache.memcached.statics;

import com.calroro.srt.common.cache.memcached.service.impl.CacheServiceXMemClientImpl;
import com.calroro.srt.common.util.ConfigUtil;

import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

public class CacheStatisticTimeTask implements Job {

	/**
	 * Cron expression used by start(); null or empty selects the daily default.
	 */
	String TIME_TASK_RUN_EXPRESSION = ConfigUtil.getString("memcached.statistic.run.expression");
	
	String PROJECT_NAME = ConfigUtil.getString("memcached.statistic.project.name");

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {

		CacheServiceXMemClientImpl impl = CacheServiceXMemClientImpl.getInstance();
		
		// A null or empty project name reports under "default_project".
		if (PROJECT_NAME == null || "".equals(PROJECT_NAME)) {
			impl.printStatistic("default_project");
		} else {
			impl.printStatistic(PROJECT_NAME);
		}
	}

	public void start() {
		try {
			SchedulerFactory schedFact = new org.quartz.impl.StdSchedulerFactory();

			Scheduler sched = schedFact.getScheduler();

			sched.start();

			JobDetail jobDetail = new JobDetail(" statistic Report ",
					" Report Generation ", CacheStatisticTimeTask.class);
			CronTrigger trigger = new CronTrigger(" statistic Report ",
					" Report Generation ");
			
			if (TIME_TASK_RUN_EXPRESSION == null || "".equals(TIME_TASK_RUN_EXPRESSION)) {
				// Quartz fields run seconds, minutes, hours, so this fires at 01:45:00 every day.
				trigger.setCronExpression("0 45 1 * * ?");	
			} else {
				trigger.setCronExpression(TIME_TASK_RUN_EXPRESSION);
			}

			sched.scheduleJob(jobDetail, trigger);
		} catch (Exception e) {
			// Any failure, including an invalid cron expression, is printed here and the job stays
			// unscheduled.
			e.printStackTrace();
		}
		 
	} 

	/**
	 * Time task test 
	 * @param args
	 */
	public static void main(String[] args) {
		new CacheStatisticTimeTask().start();
	}
}
