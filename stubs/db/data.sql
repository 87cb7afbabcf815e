-- Data of the stand-in for ES's ODS database (see schema.sql); loaded by start.sh.
-- Customer C-1001 (Acme) has three contracts: 1010000001 (two obligation headers, several offers with
-- deliverables and modifiers, two units), 1010000002 (expired 2015) and care pack U4391E123456.
-- 1020000001 is a Print Advantage contract (offer U9EJ3E twice, units of two products).
-- Service notes: product AB123A (unit serial CZC1234ABC is in SN-0001's first range and in SN-0003).

insert into es.contract (contract_id, svc_agreement_id, portfolio_flag, data_entry_site, hp_care_pack_serial_number,
		product_ship_to_country_code, customer_defined_id, special_handling, cdo_publish_date) values
	('K-1001', '1010000001', 'G', 'US01', null, 'US', 'ACME-DC-01', 'N', '2024-05-01 10:00:00'),
	('K-1002', '1010000002', 'G', 'US01', null, 'US', null, 'N', '2015-12-31 08:00:00'),
	('K-1003', null, 'G', 'US01', 'U4391E123456', 'US', null, 'Y', '2023-01-10 09:30:00'),
	('K-2001', '1020000001', 'G', 'US01', null, 'US', null, 'N', '2023-03-01 12:00:00');

insert into es.obligation_header (source_obligation_id, contract_id, obligation_type, ccrn, channel_profile,
		cust_purchase_order, originating_order, sw_service_level_category, header_start_date, header_end_date) values
	('0100000001', 'K-1001', 'ZSVC', 'CCRN-1001', 'DIRECT', 'PO-4711', '4000001001', null, '2020-01-01', '2099-12-31'),
	('0100000002', 'K-1001', 'ZSVC', null, 'DIRECT', 'PO-4712', '4000001002', 'GOLD', '2022-01-01', '2099-12-31'),
	('0100000003', 'K-1002', 'ZSVC', null, 'DIRECT', 'PO-1999', '4000000999', null, '2010-01-01', '2015-12-31'),
	('0100000004', 'K-1003', 'ZCP', null, 'CHANNEL', null, '4000001003', null, '2023-01-15', '2099-12-31'),
	('0200000001', 'K-2001', 'ZPA', null, 'DIRECT', 'PO-PA-1', '4000002001', null, '2023-03-01', '2099-12-31');

insert into es.service (source_obligation_id, item, associated_pkg_item, offer_code, offer_description, svc_product_type,
		svc_product_line, stand_alone_offer, incident_based_offer, service_quantity, available_quantity,
		wty_start_date_eligibility) values
	('0100000001', '000010', null, 'HA110A3', 'HP Next Business Day Hardware Support', 'HW', 'SU', 'Y', 'N', 1, 1, 'T'),
	('0100000001', '000020', '000010', 'HA107A3', 'HP 24x7 Software Support', 'SW', 'SU', 'N', 'N', 1, 1, null),
	('0100000002', '000010', null, 'HA151AC', 'HP 4-Hour 24x7 Hardware Support', 'HW', 'SU', 'Y', 'N', 1, 1, null),
	('0100000003', '000010', null, 'HA110A3', 'HP Next Business Day Hardware Support', 'HW', 'SU', 'Y', 'N', 1, 1, null),
	('0100000004', '000010', null, 'U4391E', 'HP 3y Next Business Day Onsite Care Pack', 'HW', 'CP', 'Y', 'N', 1, 1, 'T'),
	('0200000001', '000010', null, 'U9EJ3E', 'HP Print Advantage Mono Pages', 'HW', 'PA', 'Y', 'Y', 10000, 7500, null),
	('0200000001', '000020', null, 'U9EJ3E', 'HP Print Advantage Mono Pages', 'HW', 'PA', 'Y', 'Y', 5000, 5000, null),
	('0200000001', '000030', null, 'U9EJ4E', 'HP Print Advantage Color Pages', 'HW', 'PA', 'Y', 'Y', 2000, 1200, null);

insert into es.service_modifier values
	('0100000001', '000010', 'COVERAGE_WINDOW', 'Coverage window', '9x5'),
	('0100000002', '000010', 'COVERAGE_WINDOW', 'Coverage window', '24x7');

insert into es.deliverable values
	('0100000001', '000010', 'Onsite Response', 'ONSITE', 'NBD', 0, 0),
	('0100000001', '000010', 'Parts and Labor', 'PARTS', 'Y', 0, 0),
	('0100000001', '000020', 'Software Updates', 'SWUPD', 'Y', 0, 0),
	('0100000001', '000020', 'Phone Support', 'PHONE', '24x7', 0, 0),
	('0100000002', '000010', 'Onsite Response', 'ONSITE', '4H', 0, 0),
	('0100000004', '000010', 'Onsite Response', 'ONSITE', 'NBD', 0, 0);

insert into es.deliverable_modifier values
	('0100000001', '000010', 'Onsite Response', 'ONSITE', 'RESPONSE_TIME', 'Response time', 'NBD', 'NEXT'),
	('0100000002', '000010', 'Onsite Response', 'ONSITE', 'RESPONSE_TIME', 'Response time', '4', 'HOURS');

insert into es.oos (oos_key, oos_type, oos_group_id, product_id, product_description, product_line_code,
		product_line_description, ship_to_country, sales_order_number, warranty_start_date) values
	('OOS-1001', 'UNIT', null, 'AB123A', 'HP ProLiant DL380 Gen10 Server', 'SU', 'Industry Standard Servers', 'US', '5000001001', '2020-01-15'),
	('OOS-1002', 'UNIT', null, 'AB456B', 'HP MSA 2050 Storage', 'SI', 'Storage', 'DE', '5000001002', '2021-06-01'),
	('OOS-2001', 'UNIT', null, 'CF388A', 'HP Color LaserJet Pro MFP M476', 'PR', 'Printers', 'US', '5000002001', '2023-03-01'),
	('OOS-2002', 'UNIT', null, 'CE459A', 'HP LaserJet Enterprise M603', 'PR', 'Printers', 'US', '5000002002', '2023-03-01'),
	('OOS-2003', 'UNIT', null, 'CF388A', 'HP Color LaserJet Pro MFP M476', 'PR', 'Printers', 'US', '5000002003', '2023-03-01');

insert into es.serial_number values
	('OOS-1001', 'CZC1234ABC'),
	('OOS-1002', 'CZC5678DEF'),
	('OOS-2001', 'VNB3K12345'),
	('OOS-2002', 'CNBCB12345'),
	('OOS-2003', 'VNB3K67890');

insert into es.applies_to (source_obligation_id, item, oos_key, start_date, end_date, status) values
	('0100000001', '000010', 'OOS-1001', '2020-01-01', '2099-12-31', 'A'),
	('0100000001', '000010', 'OOS-1002', '2021-06-01', '2099-12-31', 'A'),
	('0100000001', '000020', 'OOS-1001', '2020-01-01', '2021-12-31', 'A'),
	('0100000002', '000010', 'OOS-1002', '2022-01-01', '2099-12-31', 'A'),
	('0100000003', '000010', 'OOS-1001', '2010-01-01', '2015-12-31', 'A'),
	('0100000004', '000010', 'OOS-1001', '2023-01-15', '2099-12-31', 'A'),
	('0200000001', '000010', 'OOS-2001', '2023-03-01', '2099-12-31', 'A'),
	('0200000001', '000010', 'OOS-2002', '2023-03-01', '2099-12-31', 'A'),
	('0200000001', '000020', 'OOS-2003', '2023-03-01', '2099-12-31', 'A'),
	('0200000001', '000030', 'OOS-2001', '2023-03-01', '2099-12-31', 'A');

insert into es.location (source_customer_id, city, fmt_address_line_1, fmt_address_line_2, fmt_address_line_3,
		geographic_area, iso_country_code, postal_code, site_business_name_1, street_1, street_2) values
	('C-1001', 'Palo Alto', 'Acme Corporation', '3000 Hanover Street', 'Palo Alto CA 94304', 'CA', 'US', '94304', 'Acme Corporation', '3000 Hanover Street', null),
	('C-1002', 'San Jose', 'Acme Data Center', '100 Server Way', 'San Jose CA 95134', 'CA', 'US', '95134', 'Acme Corporation', '100 Server Way', 'Building 2'),
	('C-1003', 'Boeblingen', 'Acme Europe GmbH', 'Herrenberger Strasse 140', '71034 Boeblingen', 'BW', 'DE', '71034', 'Acme Europe GmbH', 'Herrenberger Strasse 140', null),
	('C-2001', 'Houston', 'Contoso Print Services', '1501 Page Mill Road', 'Houston TX 77070', 'TX', 'US', '77070', 'Contoso Print Services', '1501 Page Mill Road', null);

insert into es.obligation_header_address values
	('0100000001', 'C-1001', 'SoldTo'),
	('0100000001', 'C-1001', 'SWShipTo'),
	('0100000001', 'C-1002', 'ProductShipTo'),
	('0100000002', 'C-1001', 'SoldTo'),
	('0100000003', 'C-1001', 'SoldTo'),
	('0100000004', 'C-1001', 'SoldTo'),
	('0200000001', 'C-2001', 'SoldTo');

insert into es.oos_address values
	('OOS-1001', 'C-1002', 'ProductShipTo'),
	('OOS-1002', 'C-1003', 'ProductShipTo');

insert into es.contact values
	('P-1001', 'John Smith'),
	('P-1002', 'Maria Garcia'),
	('P-1003', 'Hans Mueller'),
	('P-2001', 'Ann Lee');

insert into es.contact_communication values
	('P-1001', 'EMAIL', 'john.smith@acme.example'),
	('P-1001', 'PHONE', '+1 650 555 0101'),
	('P-1001', 'FAX', '+1 650 555 0102'),
	('P-1002', 'EMAIL', 'maria.garcia@acme.example'),
	('P-1002', 'PHONE', '+1 408 555 0199'),
	('P-1003', 'EMAIL', 'hans.mueller@acme.example'),
	('P-2001', 'EMAIL', 'ann.lee@contoso.example');

insert into es.obligation_header_contact values
	('0100000001', 'P-1001', 'SystemMgr'),
	('0100000001', 'P-1002', 'Admin'),
	('0100000002', 'P-1001', 'SystemMgr'),
	('0100000003', 'P-1001', 'SystemMgr'),
	('0100000004', 'P-1002', 'Orderer'),
	('0200000001', 'P-2001', 'SystemMgr');

insert into es.oos_contact values
	('OOS-1001', 'P-1002', 'HWShipTo'),
	('OOS-1002', 'P-1003', 'HWShipTo');

insert into sn_access.service_note values
	('SN-0001', 'System board may fail after a firmware update', 'Update the system ROM to version 2.10 or later', 'Firmware', '2099-12-31'),
	('SN-0002', 'Power supply fan noise', 'Replace the power supply', 'Hardware', '2099-12-31'),
	('SN-0003', 'Battery of the array controller may discharge', 'Install the controller firmware 7.00', 'Firmware', '2030-06-30'),
	('SN-0004', 'Drive enclosure reports false alerts', 'Update the enclosure firmware', 'Firmware', '2099-12-31');

insert into sn_access.service_note_range values
	('SN-0001', 'AB123A', 'CZC1200000', 'CZC1299999'),
	('SN-0001', 'AB123A', 'CZC1500000', 'CZC1599999'),
	('SN-0002', 'AB123A', 'CZC2000000', 'CZC2999999'),
	('SN-0003', 'AB123A', null, null),
	('SN-0004', 'AB456B', 'CZC5000000', 'CZC5999999');

-- getContractEntitlement: contract 1010000001 is also found by its functional location FL-ACME-01 (SAP CQS
-- answers that location too, stubs/sap/data/ZES_CONTRACT_ENT_ES10/FL-ACME-01.xml) and by its RED contract id RC-1001
update es.contract set functional_location = 'FL-ACME-01', red_contract_id = 'RC-1001' where contract_id = 'K-1001';

-- combined entitlement: the SKU the warranty names for HPSEJG1001, and its KMAT (the contract product)
insert into es.sku_kmat values
	('4700867959', '867959-B21');
