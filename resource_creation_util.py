# Creates the JDBC data sources listed in resource.properties (both read from the working
# directory) on a WebLogic domain. Run through WLST: wlst.sh resource_creation_util.py
# Written for both WLST's Jython 2 and Python 3.
edited = False
try:
	props = {}
	sources = []
	for line in open('resource.properties').read().splitlines():
		line = line.strip()
		if line and not line.startswith('#'):
			key, value = line.split('=', 1)
			if key.startswith('datasource.'):
				sources.append((key[len('datasource.'):], value))
			else:
				props[key] = value
	target = props['target']
	connect(props['admin.user'], props['admin.password'], props['admin.url'])
	edit()
	startEdit()
	edited = True
	for name, value in sources:
		fields = value.split(',')
		if len(fields) != 5:
			raise ValueError('data source ' + name + ' needs <JNDI name>,<driver class>,<database URL>,<database user>,<database password>')
		jndi, driver, url, user, password = fields
		resource = cmo.createJDBCSystemResource(name)
		jdbc = resource.getJDBCResource()
		jdbc.setName(name)
		jdbc.getJDBCDataSourceParams().setJNDINames([jndi])
		params = jdbc.getJDBCDriverParams()
		params.setDriverName(driver)
		params.setUrl(url)
		params.setPassword(password)
		params.getProperties().createProperty('user').setValue(user)
		resource.addTarget(getMBean('/Servers/' + target))
		print('Created data source ' + name + ' with JNDI name ' + jndi)
	save()
	activate(block='true')
	disconnect()
except Exception as e:
	print('Error: ' + e.__class__.__name__ + ': ' + str(e))
	if edited:
		cancelEdit('y')
	exit(exitcode=1)
