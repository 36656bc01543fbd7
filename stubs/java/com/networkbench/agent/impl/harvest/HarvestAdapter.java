/* Stand-in for the APM agent's harvest listener base class. */
package com.networkbench.agent.impl.harvest;

public class HarvestAdapter {
}
