/*
 * Describes a task of a PEXTaskTypes kind over a table of parties, named by the type's string
 * form.
 */
package com.zoho.wms.common.pex;

import java.util.Hashtable;

public class PEXTask extends PEXEvent{
	private String tasktype;
	private String operation;
	public PEXTask(PEXTaskTypes type,Hashtable parties){
		super(1,parties);
		tasktype=type.toString();
		operation="teg@RS:"+type;
	}
	@Override
	protected String getName(){
		return tasktype;
	}
	@Override
	protected String getOperation(){
		return operation;
	}
	/**
	 * Uses code 2 instead of 1; enqueue prefixes the operation with "pteg", otherwise it matches
	 * the other constructor.
	 */
	public PEXTask(PEXTaskTypes type,Hashtable parties,boolean enqueue){
		super(2,parties);
		tasktype=type.toString();
		if(enqueue)
		{
			operation="pteg@RS:"+type;
		}
		else
		{
			operation="teg@RS:"+type;
		}
	}
}
