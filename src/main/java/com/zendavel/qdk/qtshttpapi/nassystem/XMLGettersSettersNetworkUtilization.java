/*
 * Builds a list of per-interface rx and tx readings from an XML response, plus a separate
 * interface count. A start tag whose name begins with "eth" opens a BandwidthInfo, rx and tx end
 * tags fill it, and the matching end tag appends it to ethList; inEth and ethInfo hold the open
 * record between callbacks.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersNetworkUtilization implements QCL_BaseSaxXMLParser {
    public void parserStartElement(String uri, String localName, String name, String elementValue) {
        if(elementValue != null && localName != null) {
            // startsWith is case-sensitive, unlike the equalsIgnoreCase checks in
            // parserEndElement.
            if(localName.startsWith("eth")){
                inEth = true;
                if(ethList == null){
                    ethList = new ArrayList<BandwidthInfo>();
                }
                ethInfo = new BandwidthInfo();
            }
        }
    }

    public void parserEndElement(String uri, String localName, String name, String elementValue) {
        if(elementValue != null && localName != null) {
            // Checked before the "eth" prefix branch so an eth_count end tag stores the count
            // instead of closing an interface record.
            if(localName.equalsIgnoreCase("eth_count")){
                setEth_count(elementValue);
            } else if(localName.equalsIgnoreCase("rx")){
                if(inEth) {
                    ethInfo.setRx(elementValue);
                }
            } else if(localName.equalsIgnoreCase("tx")){
                if(inEth) {
                    ethInfo.setTx(elementValue);
                }
            } else if(localName.startsWith("eth")){
                // For <eth0><rx>10</rx><tx>5</tx></eth0>, one BandwidthInfo with rx "10" and tx
                // "5" is added; ethList stays null until the first such tag starts.
                if(inEth) {
                    ethList.add(ethInfo);
                    inEth = false;
                }
            }
        }
    }

    public boolean isInEth() {
        return inEth;
    }

    public void setInEth(boolean inEth) {
        this.inEth = inEth;
    }

    public String getEth_count() {
        return eth_count;
    }

    public void setEth_count(String eth_count) {
        this.eth_count = eth_count;
    }

    public ArrayList<BandwidthInfo> getEthList() {
        return ethList;
    }

    public void setEthList(ArrayList<BandwidthInfo> ethList) {
        this.ethList = ethList;
    }

    public BandwidthInfo getEthInfo() {
        return ethInfo;
    }

    public void setEthInfo(BandwidthInfo ethInfo) {
        this.ethInfo = ethInfo;
    }

    private boolean inEth = false;
    private String eth_count = "";
    private ArrayList<BandwidthInfo> ethList = null;
    private BandwidthInfo ethInfo = null;
}
