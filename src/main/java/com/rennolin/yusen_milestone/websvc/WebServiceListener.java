/*
 * Receives WebServiceCall outcomes: id is the request URL, and response is the body or an error
 * message.
 */
package com.rennolin.yusen_milestone.websvc;

public interface WebServiceListener
{
    public void onTaskSuccess(String id, String response);

    public void onTaskError(String id, String response);
}
