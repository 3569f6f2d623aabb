/*
 * Builds static lookup tables that map a service's TLV field keys to their numeric codes and value
 * types, for encoding and decoding. The class initializer loads every service listed in
 * TlvConstants.serviceMaps. Entries are keyed by "serviceId:key" or "serviceId:code". Lookups
 * return 0 or null on a miss.
 */
package com.dalrolor.iotplus.chat.service.remoteservice.network;

import com.dalrolor.iotplus.chat.util.StringUtils;

import java.util.HashMap;

public class TlvConfigs {

    public static final int TYPE_STRING = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_BYTES = 3;
    public static final int TYPE_STRINGLIST = 4;

    private static HashMap<String, Short> keyToCodeMap = new HashMap<String, Short>();
    private static HashMap<String, String> codeToKeyMap = new HashMap<String, String>();
    private static HashMap<String, Integer> codeToTypeMap = new HashMap<String, Integer>();

    /**
     * Returns 0 for an unknown key.
     */
    public static final short getCode(int serviceId, String key){
        Short r = keyToCodeMap.get(serviceId+":"+key);
        return r == null ? 0 : r.shortValue();
    }

    public static final String getKey(int serviceId, short code){
        return codeToKeyMap.get(serviceId+":"+code);
    }

    /**
     * Returns 0, which matches none of the TYPE_ constants, for an unknown code.
     */
    public static final int getType(int serviceId, short code){
        Integer r = codeToTypeMap.get(serviceId+":"+code);
        return r == null ? 0 : r;
    }

    private static void initByServiceId(int serviceId, String[] serviceLines){
        for(String line : serviceLines){
            // Each line is "code,key,type": "3,name,int" maps key "name" to 3, code 3 to "name",
            // and code 3 to TYPE_INT. Any unrecognised type name becomes TYPE_BYTES, and a
            // repeated entry overwrites the earlier one.
            String[] f = StringUtils.splitString(line, ",");
            keyToCodeMap.put(serviceId+":"+f[1], Short.valueOf(f[0]));
            codeToKeyMap.put(serviceId+":"+f[0], f[1]);
            codeToTypeMap.put(serviceId+":"+f[0], f[2].equalsIgnoreCase("string") ? TYPE_STRING : f[2].equalsIgnoreCase("int") ? TYPE_INT : f[2].equalsIgnoreCase("stringlist") ? TYPE_STRINGLIST : TYPE_BYTES);
        }
    }

    private static void init(){
        for(int i=0; i<TlvConstants.serviceMaps.length; i++){
            Object[] serviceLine = TlvConstants.serviceMaps[i];
            initByServiceId((Integer)serviceLine[0], (String[])serviceLine[1]);
        }
    }

    static{
        // A malformed line throws here and fails class initialisation.
        init();
    }
}
