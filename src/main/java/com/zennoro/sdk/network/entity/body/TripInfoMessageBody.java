/*
 * Message body that carries trip records. On send it appends each record's bytes after the bytes
 * DataMessageBody produces. On receive it lets DataMessageBody parse first, then skips the prefix
 * whose lengths the MessageHeader gives and decodes the rest into TripInfo objects. The header's
 * version selects the layout: version 1 holds fixed-size records, version 2 holds one record with
 * variable reserve fields. Any other version adds no records.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.network.entity.DataMessageBody;
import com.zennoro.sdk.network.entity.MessageHeader;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class TripInfoMessageBody extends DataMessageBody {
    private List<Data> dataList = new ArrayList<Data>();

    public TripInfoMessageBody() {
        super();
        type = 5;
    }

    public int getSize() {
        return dataList.size();
    }

    public Data get(int idx) {
        // Returns null for an index at or past the end; a negative index still reaches
        // ArrayList.get and throws.
        return (idx < dataList.size()) ? dataList.get(idx) : null;
    }

    public void addTrip(Data data) {
        dataList.add(data);
    }

    public List<Data> getDataList() {
        return dataList;
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
    }

    @Override
    public byte[] toByteArray() throws NetworkException {
        byte[] ret = super.toByteArray();
        for (int i = 0; i < dataList.size(); i++) {
            ret = ByteUtils.concat(ret, dataList.get(i).toByteArray());
        }

        return ret;
    }

    @Override
    protected int getDataCount() {
        return dataList.size();
    }

    @Override
    public void fromByteArray(byte[] data, MessageHeader header) throws NetworkException {
        super.fromByteArray(data, header);

        // Counts the bytes after a prefix made of the driver ID, 8 fixed bytes, trip ID, car ID
        // and device info; records start at pos2, the end of that prefix.
        int dataTotalLength = data.length - (header.getDriverIDLenth() + 8 + header.getTripIDLenth() + header.getCarIDLenth() + header.getDeviceInfoLenth());
        
        if ( header.getVersion() == 1 ){
        	
        	 if ((dataTotalLength % 104) != 0 && (dataTotalLength % 108) != 0)  {
                 throw new NetworkException("消息体格式不正确");
             }
        	 
        	 
        	 // A length divisible by both 104 and 108, such as 2808, is split into 104-byte
        	 // records because this branch is tested first. For example, 312 bytes gives three
        	 // 104-byte records and 216 gives two of 108; zero bytes yields none.
        	 if ( (dataTotalLength % 104)  == 0 ){
		        	int infoCount = dataTotalLength / 104;
			        int pos = header.getDriverIDLenth() + 8 + header.getTripIDLenth() + header.getCarIDLenth(); 
			        int pos2 = pos + header.getDeviceInfoLenth();			        
			        for (int i = 0; i < infoCount; i++) {
			            byte[] dataTmp = new byte[104];
			            System.arraycopy(data, pos2 + i * 104, dataTmp, 0, 104);
			            Data info = new TripInfo();
			            info.fromByteArray(dataTmp);
			            addTrip(info);
			        }
        	 }
        	 
        	
        	 else if ( (dataTotalLength % 108)  == 0 ){
		        	int infoCount = dataTotalLength / 108;
			        int pos = header.getDriverIDLenth() + 8 + header.getTripIDLenth() + header.getCarIDLenth(); 
			        int pos2 = pos + header.getDeviceInfoLenth();			        
			        for (int i = 0; i < infoCount; i++) {
			            byte[] dataTmp = new byte[108];
			            System.arraycopy(data, pos2 + i * 108, dataTmp, 0, 108);
			            Data info = new TripInfo();
			            info.fromByteArray(dataTmp);
			            addTrip(info);
			        }
        	 }
	        
	        
        }else if( header.getVersion() == 2 ){
        
        	
	        int pos = header.getDriverIDLenth() + 8 + header.getTripIDLenth() + header.getCarIDLenth();
	        int pos2 = pos + header.getDeviceInfoLenth();       
	        
	        if (dataTotalLength < 0 || pos2 < 0) {
	            throw new NetworkException("消息体格式不正确");
	        }
	        byte[] dataTmp = new byte[dataTotalLength];
	        System.arraycopy(data, pos2, dataTmp, 0, dataTotalLength);
	        Data info = new TripInfo();
            // The whole remainder is one record; a bad reserve length from checkFieldLength is
            // reported as NetworkException like the other format errors.
            try {
                info.fromByteArray(dataTmp);
            } catch (IllegalArgumentException e) {
                throw new NetworkException("消息体格式不正确");
            }
            addTrip(info);
        }
        
    }
}
