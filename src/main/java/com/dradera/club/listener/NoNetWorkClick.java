/*
 * On each click, calls onReLoadNetWork on the ReloadNetWork given at construction.
 */
package com.dradera.club.listener;

import android.view.View;

import com.dradera.club.port.ReloadNetWork;

public class NoNetWorkClick implements View.OnClickListener
{
	private ReloadNetWork newtwokr = null;
	public NoNetWorkClick(ReloadNetWork newtwokr)
	{
		this.newtwokr = newtwokr;
	}
	@Override
	public void onClick(View v)
	{
		newtwokr.onReLoadNetWork();
	}
}
