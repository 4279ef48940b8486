/*
 * Builds one measurement of a named network interface by forwarding each chained setter to a
 * single StatAppMonitor created in the constructor.
 */
package com.tencent.tac.analytics;

import com.tencent.stat.StatAppMonitor;

public class TACNetworkMetrics {

    /**
     * Codes meant for setResultType, which passes them to StatAppMonitor unchanged.
     */
    public final static int SUCCESS_RESULT_TYPE = 0;
    public final static int FAILURE_RESULT_TYPE = 1;
    public final static int LOGIC_FAILURE_RESULT_TYPE = 2;

    /**
     * Never replaced after construction, so every setter acts on the same monitor and returns this
     * for chaining.
     */
    private StatAppMonitor statMonitor;

    public TACNetworkMetrics(String interfaceName) {
        statMonitor = new StatAppMonitor(interfaceName);
    }

    public TACNetworkMetrics setMillisecondsConsume(long consume) {
        statMonitor.setMillisecondsConsume(consume);
        return this;
    }

    public TACNetworkMetrics setReqSize(long reqSize) {
        statMonitor.setReqSize(reqSize);
        return this;
    }

    public TACNetworkMetrics setRespSize(long respSize) {
        statMonitor.setRespSize(respSize);
        return this;
    }

    public TACNetworkMetrics setResultType(int resultType) {
        statMonitor.setResultType(resultType);
        return this;
    }

    public TACNetworkMetrics setReturnCode(int returnCode) {
        statMonitor.setReturnCode(returnCode);
        return this;
    }

    public TACNetworkMetrics setSampling(int sampling) {
        statMonitor.setSampling(sampling);
        return this;
    }

}
