/*
 * Holds the addresses a device reports for reaching it: a status, a list of LAN IPs, and the
 * myCloudNas, DDNS and external IP strings. LAN IPs can be read as a list, as a map, as the first
 * entry, or joined into the first slot of a fixed four-slot array.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class DomainIPList {
    private String status = "";
    private ArrayList<String> lanIPs = new ArrayList<String>();
    private String myCloudNas = "";
    private String ddns = "";
    private String extIP = "";

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Maps each IP to itself, so duplicate IPs collapse into one key.
     */
    public HashMap<String, String> getLanIPsHashMap() {
        HashMap<String,String> lanIpsMap = new HashMap<String,String>();
        for(int i =0;i<lanIPs.size();i++){
            lanIpsMap.put( lanIPs.get(i), lanIPs.get(i));
        }
        return lanIpsMap;
    }
    public ArrayList<String> getLanIPs() {
        return lanIPs;
    }
    /**
     * Appends rather than replaces, so two calls accumulate both lists.
     */
    public void setLanIPs(ArrayList<String> lanIPs) {
        this.lanIPs.addAll(lanIPs);
    }
    public String getMyCloudNas() {
        return myCloudNas;
    }
    public void setMyCloudNas(String myCloudNas) {
        this.myCloudNas = myCloudNas;
    }
    public String getDDNS() {
        return ddns;
    }
    public void setDDNS(String ddns) {
        this.ddns = ddns;
    }
    public String getExtIP() {
        return extIP;
    }
    public void setExtIP(String extIP) {
        this.extIP = extIP;
    }
    public String getFirstLanIP(){
        if(lanIPs!=null && lanIPs.size()>0){
            return lanIPs.get(0);
        }else{
            return "";
        }
    }
    /**
     * Copies the scalar fields over, but appends the other object's LAN IPs to this object's list.
     */
    public void setDomainIPList(DomainIPList domainIPList){
        status = domainIPList.getStatus();
        lanIPs.addAll(domainIPList.getLanIPs());
        myCloudNas = domainIPList.getMyCloudNas();
        ddns = domainIPList.getDDNS();
        extIP = domainIPList.getExtIP();
    }
    /**
     * Slots are, in order, the LAN IPs, myCloudNas, DDNS and the external IP. For example, LAN IPs
     * a and b give "a,b", and an empty list gives "".
     */
    public String[] getDomainIPList(){
        String[] list = new String[4];
        try{
            String lanIPsString = "";
            for(int i =0;i<lanIPs.size();i++){
                lanIPsString+=lanIPs.get(i);
                // Adds a comma only between entries, never after the last one.
                if(i<lanIPs.size()-1){
                    lanIPsString+=",";
                }
            }
            list[0] = lanIPsString;
            list[1] = myCloudNas;
            list[2] = ddns;
            list[3] = extIP;
        }catch(Exception e){
            DebugLog.log(e);
        }
        return list;
    }
}
